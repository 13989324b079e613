/*
 * Creates a new TitleViewBean on each getInstance_ call, assigning its context and then running
 * afterInject; rebind repeats this with another context.
 */
package com.branoro.annto.bean;

import android.content.Context;

public final class TitleViewBean_
    extends TitleViewBean
{

    private Context context_;

    private TitleViewBean_(Context context) {
        context_ = context;
        init_();
    }

    public static TitleViewBean_ getInstance_(Context context) {
        return new TitleViewBean_(context);
    }

    private void init_() {
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
