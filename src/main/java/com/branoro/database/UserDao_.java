/*
 * A generated singleton subclass that creates one UserDao from the application context on the
 * first getInstance_ call and copies that context into the field getDao() reads.
 */
package com.branoro.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserDao_ extends UserDao {
    private Context context_;
    private static UserDao_ instance_ = null;

    private UserDao_(Context context) {
        this.context_ = context;
    }

    /**
     * Later calls return the existing instance and ignore the context passed in.
     */
    public static UserDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.context = this.context_;
    }
}
