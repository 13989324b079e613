/*
 * Wires AnntoApplication by hand at startup and keeps the running instance in a static field.
 */
package com.branoro.annto;

import com.branoro.annto.bean.AnntoAppBean_;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.rest.AnntoRestClient_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.database.UserDao_;
import com.branoro.rest.MdRestClient_;
import com.branoro.rest.MdRestErrorHandler_;

public final class AnntoApplication_ extends AnntoApplication {
    private static AnntoApplication INSTANCE_;

    public static AnntoApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(AnntoApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        // The instance is published before injection, so code reached from afterInject can already
        // call getInstance. Before onCreate, getInstance returns null unless setForTesting set
        // one.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        mAnntoAppBean = AnntoAppBean_.getInstance_(this);
        restErrorHandler = MdRestErrorHandler_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        mAnntoLoginBean = AnntoLoginBean_.getInstance_(this);
        mRyConfigBean = RyConfigBean_.getInstance_(this);
        restClient = new MdRestClient_(this);
        mAnntoRestClient = new AnntoRestClient_(this);
        // afterInject runs only after every field above is assigned, and before super.onCreate.
        afterInject();
    }
}
