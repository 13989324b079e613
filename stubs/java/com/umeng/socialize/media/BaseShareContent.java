// Stand-in for the Umeng share SDK (plain stand-in of the share service; no WeChat client or Umeng
// server is reached: the share panel is the system share sheet).
package com.umeng.socialize.media;

public class BaseShareContent {
    private String mShareContent;
    private String mTitle;
    private String mTargetUrl;

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setShareMedia(UMImage image) {
    }
}
