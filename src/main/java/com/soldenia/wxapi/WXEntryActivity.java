/*
 * Receives the result the WeChat SDK sends back after a share request, shows a toast for the
 * outcome, then closes. onCreate passes the launching intent to handleIntent, which calls back
 * onReq or onResp on this activity. Only onResp acts: it logs the code, picks a message and
 * finishes.
 */
package com.soldenia.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    	super.onCreate(savedInstanceState);
    }

	@Override
	public void onReq(BaseReq arg0) 
	{
		
	}

	@Override
	public void onResp(BaseResp resp) 
	{
		Log.e(TAG, "resp.errCode:"+resp.errCode + ",resp.errStr:"+resp.errStr);
		
		switch (resp.errCode) 
		{
			// A cancel shows no toast; the activity still closes below.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 用户取消
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, "分享失败", 1000).show();
				break;
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "分享成功", 1000).show();
				break;
			default:
				Toast.makeText(this, "未知错误", 1000).show();
				break;
		}
		// Every result code, cancel included, ends here, so the activity never stays on screen
		// after reporting.
		finish();
	}

}
