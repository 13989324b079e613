// Stand-in for the Umeng share SDK (plain stand-in of the share service; no WeChat client or Umeng
// server is reached: the share panel is the system share sheet).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image for the panel; the text share sheet carries no image.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public void setTargetUrl(String url) {
    }
}
