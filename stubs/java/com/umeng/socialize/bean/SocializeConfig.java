// Stand-in for the Umeng share SDK (plain stand-in of the share service; no WeChat client or Umeng
// server is reached: the share panel is the system share sheet).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The panel's platforms and sign-in handler; the system share sheet offers every app itself.
 */
public class SocializeConfig {

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }
}
