/*
 * Each getInstance_ call creates a fresh MessageAdapter and fills its injected fields from the
 * given context: the root context itself, plus MessageExDao, ModuleDao and ApplicationBean
 * instances. rebind stores a new context and repeats the whole injection, which replaces all four
 * fields.
 */
package com.branoro.annto.adapter;

import android.content.Context;

import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.database.ModuleDao_;

public final class MessageAdapter_
    extends MessageAdapter
{

    private Context context_;

    private MessageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageAdapter_ getInstance_(Context context) {
        return new MessageAdapter_(context);
    }

    private void init_() {
        context = context_;
        messageDao = MessageExDao_.getInstance_(context_);
        moduleDao = ModuleDao_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
