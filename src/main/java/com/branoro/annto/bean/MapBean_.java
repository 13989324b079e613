/*
 * Subclass that wires MapBean as one shared instance on the application context. init_ reads the
 * geocoder key, obtains the error handler and creates the REST client before afterInject
 * configures them. It overrides dealWithAMapLocation so the work runs on BackgroundExecutor
 * instead of the calling thread.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.content.res.Resources;

import com.amap.api.location.AMapLocation;
import com.branoro.annto.R;
import com.branoro.annto.rest.BaiduRestClient_;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapBean_
    extends MapBean
{

    private Context context_;

    private MapBean_(Context context) {
        context_ = context;
    }

    private static MapBean_ instance_;

    public static MapBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MapBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // The key is read from resources once, when the instance is created.
        mBaiduAKStr = resources_.getString(R.string.baidu_brower_sn);
        mMdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
        // The client and error handler must exist before afterInject, because afterInject sets the
        // client's root URL, error handler and request factory.
        mBaiduRestClient = new BaiduRestClient_(context_);
        context = context_;
        afterInject();
    }

    @Override
    public void dealWithAMapLocation(final AMapLocation location) {
        // The task is queued with no delay, so the geocoder's network call stays off the caller's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapBean_.super.dealWithAMapLocation(location);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler, so it is
                    // not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
