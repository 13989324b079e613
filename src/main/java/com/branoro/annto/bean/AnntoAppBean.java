package com.branoro.annto.bean;

import com.branoro.bean.AppBean;

import org.androidannotations.annotations.EBean;

/**
 * The app's module catalogue: AppBean as the application hands it out; loadApp syncs the modules
 * of the logged-in account.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnntoAppBean extends AppBean {
}
