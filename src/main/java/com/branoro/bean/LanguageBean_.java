/*
 * Creates the LanguageBean singleton on the first request and binds it to the application context.
 * It injects RyConfigBean and then runs afterInject. Every later call returns that same instance.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguageBean_
    extends LanguageBean
{

    private static LanguageBean_ instance_;
    private Context context_;

    private LanguageBean_(Context context) {
        context_ = context;
    }

    public static LanguageBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LanguageBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // RyConfigBean is set before afterInject, so resumeSettingLanguage finds its store ready
        // from the moment getInstance_ returns.
        mRyConfigBean = RyConfigBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
