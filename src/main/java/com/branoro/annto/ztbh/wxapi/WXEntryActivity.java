/*
 * The same empty Umeng WeChat callback subclass, placed in a second package.
 */
package com.branoro.annto.ztbh.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
