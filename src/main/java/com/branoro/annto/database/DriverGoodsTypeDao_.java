package com.branoro.annto.database;

import android.content.Context;

import com.branoro.annto.bean.DatabaseHelperBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DriverGoodsTypeDao_ extends DriverGoodsTypeDao {
    private Context context_;
    private static DriverGoodsTypeDao_ instance_;

    private DriverGoodsTypeDao_(Context context) {
        this.context_ = context;
    }

    /**
     * Creates one shared instance on the application context; later calls ignore the context
     * passed in.
     */
    public static DriverGoodsTypeDao_ getInstance_(Context context) {
        if(instance_ == null) {
            // The current view notifier is parked during init and restored after, so init does not
            // register with it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DriverGoodsTypeDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance_;
    }

    private void init_() {
        this.mHelperBean = DatabaseHelperBean_.getInstance_(this.context_);
        this.context = this.context_;
    }
}
