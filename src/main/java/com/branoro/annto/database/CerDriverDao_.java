/*
 * Singleton subclass of CerDriverDao that is created once with the application context. init_
 * wires in the database helper bean and the login bean and sets the context, so any DAO call made
 * through getInstance_ finds both dependencies ready.
 */
package com.branoro.annto.database;

import android.content.Context;

import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.bean.DatabaseHelperBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CerDriverDao_
    extends CerDriverDao
{

    private static CerDriverDao_ instance_;
    private Context context_;

    private CerDriverDao_(Context context) {
        context_ = context;
    }

    public static CerDriverDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while the DAO is built and then restored to its earlier
            // value.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CerDriverDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mHelperBean = DatabaseHelperBean_.getInstance_(context_);
        mLoginBean = AnntoLoginBean_.getInstance_(context_);
        context = context_;
    }

}
