// Stand-in for the Umeng share SDK (plain stand-in of the share service; no WeChat client or Umeng
// server is reached: the share panel is the system share sheet).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }
}
