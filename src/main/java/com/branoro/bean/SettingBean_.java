/*
 * Creates the SettingBean singleton once against the application context. It takes its
 * RyConfigBean from that class's own getInstance_, so both beans share one configuration store.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingBean_
    extends SettingBean
{

    private static SettingBean_ instance_;
    private Context context_;

    private SettingBean_(Context context) {
        context_ = context;
    }

    public static SettingBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SettingBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Injected before afterInject, so the flags can be read as soon as getInstance_ returns.
        mRyConfigBean = RyConfigBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
