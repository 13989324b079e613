// Stand-in for the Umeng share SDK (plain stand-in of the share service; no WeChat client or Umeng
// server is reached: the share panel is the system share sheet).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /**
     * Ignored here; in the Umeng SDK it makes the handler share to WeChat Moments instead of a
     * WeChat chat.
     */
    public void setToCircle(boolean toCircle) {
    }

    /**
     * Registers the WeChat platform; without a WeChat client here the share sheet serves it.
     */
    public void addToSocialSDK() {
    }
}
