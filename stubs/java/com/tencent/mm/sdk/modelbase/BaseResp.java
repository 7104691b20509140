// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the SDK cannot be had here):
// WeChat's answer to a request, as IWXAPI.handleIntent hands it to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
}
