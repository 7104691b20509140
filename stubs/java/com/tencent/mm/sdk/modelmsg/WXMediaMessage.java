// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (the SDK cannot be had here):
// the message shared to WeChat: a web page with its title and description.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}

	// The stand-in shows no thumbnail, so the picture is not kept.
	public void setThumbImage(Bitmap bitmap) {
	}
}
