/*
 * Creates the RyConfigurationImpl store once in afterInject, after the singleton's context has
 * been set. getConfiguration hands that same store to every bean that injects this one.
 */
package com.branoro.bean;

import com.rooyeetone.unicorn.storage.impl.RyConfigurationImpl;
import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

/**
 * Singleton holding the app's stored configuration (user jid, password, session and sys_ keys).
 */
@EBean(scope = EBean.Scope.Singleton)
public class RyConfigBean extends BaseBean {

    private RyConfiguration mConfiguration;

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
        // This needs context to be assigned already; before it runs, getConfiguration returns
        // null.
        mConfiguration = new RyConfigurationImpl(context);
    }

    public RyConfiguration getConfiguration() {
        return mConfiguration;
    }
}
