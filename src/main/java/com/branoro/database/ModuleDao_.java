/*
 * A generated singleton subclass that gives ModuleDao its context: getInstance_ builds one
 * instance from the application context, runs init_ to copy it into the inherited context field
 * read by getDao(), and returns that same instance afterwards.
 */
package com.branoro.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleDao_ extends ModuleDao {
    private Context context_;
    private static ModuleDao_ instance_ = null;

    private ModuleDao_(Context context) {
        this.context_ = context;
    }

    /**
     * The context argument matters only on the first call, and the view-change notifier is cleared
     * while the bean is built, then restored.
     */
    public static ModuleDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ModuleDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.context = this.context_;
    }
}
