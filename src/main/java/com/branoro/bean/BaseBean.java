package com.branoro.bean;

import android.content.Context;

import com.branoro.CoreInjectApplication;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

/**
 * Base of the app's beans: the `_` class sets context, then calls afterInject.
 */
@EBean
public class BaseBean {

    protected Context context;

    @AfterInject
    protected void afterInject() {
    }

    public CoreInjectApplication getApplication() {
        return (CoreInjectApplication) context.getApplicationContext();
    }
}
