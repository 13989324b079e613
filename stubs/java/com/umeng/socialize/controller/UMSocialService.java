// Stand-in for the Umeng share SDK (plain stand-in of the share service; no WeChat client or Umeng
// server is reached: the share panel is the system share sheet).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeConfig mConfig = new SocializeConfig();
    private String mShareContent;
    private BaseShareContent mShareMedia;

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(BaseShareContent media) {
        if (mShareMedia == null) {
            mShareMedia = media;
        }
    }

    /**
     * Opens the share panel: the system share sheet with the title, the text and the target link
     * of the first content set.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        // forceLogin is ignored here, while the Umeng SDK asks the user to sign in before sharing
        // when it is true.
        String text = mShareContent;
        String title = null;
        if (mShareMedia != null) {
            title = mShareMedia.getTitle();
            text = TextUtils.isEmpty(mShareMedia.getTargetUrl()) ? mShareMedia.getShareContent()
                    : mShareMedia.getShareContent() + " " + mShareMedia.getTargetUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
