/*
 * Reads the stored language code from RyConfigBean and, when one is set, puts a Locale for it into
 * the app resources' configuration, so later resource lookups use that language.
 */
package com.branoro.bean;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Applies the language the user chose (stored under sys_language); without one the system
 * language stays.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LanguageBean extends BaseBean {

    private static final String KEY_LANGUAGE = "sys_language";

    @Bean
    RyConfigBean mRyConfigBean;

    public void resumeSettingLanguage() {
        String language = mRyConfigBean.getConfiguration().getString(KEY_LANGUAGE);
        // A null or empty value means nothing was stored, so the current system locale is left as
        // it is.
        if (!TextUtils.isEmpty(language)) {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(new Locale(language));
            // The change reaches resource lookups only once updateConfiguration writes the edited
            // configuration back into the Resources.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
