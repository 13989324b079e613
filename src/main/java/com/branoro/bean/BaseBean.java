package com.branoro.bean;

import android.content.Context;

import com.branoro.CoreInjectApplication;

/**
 * Base of the app's beans: their `_` class sets context, then calls afterInject.
 */
public class BaseBean {

    protected Context context;

    protected void afterInject() {
    }

    public CoreInjectApplication getApplication() {
        return (CoreInjectApplication) context.getApplicationContext();
    }
}
