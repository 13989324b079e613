/*
 * Empty subclass that inherits all behavior from Umeng's WeChat callback activity.
 */
package com.branoro.annto.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
