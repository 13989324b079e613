/*
 * Generic base for AndroidAnnotations data access beans: each subclass supplies its ORMLite Dao
 * through getDao, and the shared query and save methods delegate to it.
 */
package com.branoro.database;

import android.content.Context;

import com.branoro.CoreInjectApplication;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Base of the DAO beans: the bean's context, the application (for the current uid) and the
 * ORMLite DAO that each subclass supplies.
 */
@EBean
public abstract class BaseDao<T, ID> {
    /**
     * Injected by AndroidAnnotations with the context the bean was created in.
     */
    @RootContext
    protected Context context;

    /**
     * Called on every query and save, so a subclass may fetch or create its Dao lazily.
     */
    public abstract Dao<T, ID> getDao() throws SQLException;

    protected CoreInjectApplication getApplication() {
        // The cast holds only when the app's Application class is CoreInjectApplication.
        return (CoreInjectApplication) context.getApplicationContext();
    }

    /**
     * Every row of the table; subclasses narrow it (MessageDao to the current user).
     */
    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
        // Inserts when no row has the object's id and updates that row otherwise; the status says
        // which happened.
        return getDao().createOrUpdate(data);
    }
}
