// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the SDK cannot be had here).
// WeChat is another app on a phone and cannot be had either, so the IWXAPI made here does what WeChat
// would do with a share: it prints one line with the scene, title, description and page URL, then
// answers the app as WeChat does, by starting <package>.wxapi.WXEntryActivity with the result (OK),
// which handleIntent reads back into a BaseResp for the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wxapi_errCode";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// The checkSignature argument is ignored in this stub, while the SDK uses it to check
		// WeChat's app signature.
		return new WXAPI(context, appId);
	}

	private static class WXAPI implements IWXAPI {
		private Context mContext;
		private String mAppId;

		WXAPI(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// This stub always answers true, unlike the SDK, which checks whether WeChat is
			// installed on the phone.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			SendMessageToWX.Req r = (SendMessageToWX.Req) req;
			System.out.println("WeChat share (app " + mAppId + ") to "
					+ (r.scene == SendMessageToWX.Req.WXSceneTimeline ? "Moments" : "friends")
					+ ": title=" + r.message.title + ", description=" + r.message.description
					+ ", url=" + r.message.mediaObject.webpageUrl);
			Intent intent = new Intent();
			intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
