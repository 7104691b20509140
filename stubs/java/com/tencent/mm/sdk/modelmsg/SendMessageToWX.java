// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX (the SDK cannot be had here):
// holds Req, the request that shares a message to WeChat friends or Moments.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;		// 好友 (friends)
		public static final int WXSceneTimeline = 1;	// 朋友圈 (Moments)

		public WXMediaMessage message;
		public int scene;
	}
}
