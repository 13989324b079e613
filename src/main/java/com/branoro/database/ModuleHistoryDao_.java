/*
 * A generated singleton subclass that builds one ModuleHistoryDao from the application context on
 * the first getInstance_ call and returns it afterwards. init_ sets the inherited context and
 * injects the ModuleDao singleton.
 */
package com.branoro.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleHistoryDao_ extends ModuleHistoryDao {
    private Context context_;
    private static ModuleHistoryDao_ instance_ = null;

    private ModuleHistoryDao_(Context context) {
        this.context_ = context;
    }

    public static ModuleHistoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ModuleHistoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Wiring the ModuleDao_ singleton here means the joins and subqueries in ModuleHistoryDao
        // are built with the same context.
        this.mModuleDao = ModuleDao_.getInstance_(this.context_);
        this.context = this.context_;
    }
}
