/*
 * Each getInstance_ call creates a new MessageListAdapter whose root context is the given one;
 * rebind replaces that context, which later inflation and time formatting then use.
 */
package com.branoro.annto.adapter;

import android.content.Context;

public final class MessageListAdapter_
    extends MessageListAdapter
{

    private Context context_;

    private MessageListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageListAdapter_ getInstance_(Context context) {
        return new MessageListAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
