// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the SDK cannot be had here):
// the base of a request the app hands to WeChat, with the one field the app writes.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
