/*
 * Singleton subclass of CerShipperDao that is built once with the application context. init_ sets
 * the database helper bean, the login bean and the context, so any query, upsert or delete made
 * through getInstance_ has both of its dependencies ready.
 */
package com.branoro.annto.database;

import android.content.Context;

import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.bean.DatabaseHelperBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CerShipperDao_
    extends CerShipperDao
{

    private static CerShipperDao_ instance_;
    private Context context_;

    private CerShipperDao_(Context context) {
        context_ = context;
    }

    public static CerShipperDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while the DAO is built, then restored to its previous
            // value.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CerShipperDao_(context.getApplicationContext());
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
