/*
 * Creates a new ShareBean on every getInstance_ call. The WeChat id and secret are read from
 * resources before afterInject runs. rebind repeats the same setup against another context.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.annto.R;

public final class ShareBean_
    extends ShareBean
{

    private Context context_;

    private ShareBean_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareBean_ getInstance_(Context context) {
        return new ShareBean_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        WEIXIN_APPSECRET = resources_.getString(R.string.weixin_appsecret);
        WEIXIN_APPID = resources_.getString(R.string.weixin_appid);
        context = context_;
        afterInject();
    }

    /**
     * Re-running init_ reloads both strings and the bean's context from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
