package com.branoro.annto.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.database.DatabaseHelper;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageExDao_ extends MessageExDao {
    private Context context_;
    private DatabaseHelper databaseHelper_;
    private static MessageExDao_ instance_;

    private MessageExDao_(Context context) {
        this.context_ = context;
    }

    /**
     * Creates one shared instance on the application context; later calls ignore the context
     * passed in.
     */
    public static MessageExDao_ getInstance_(Context context) {
        if(instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessageExDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance_;
    }

    /**
     * Gets the helper through OpenHelperManager. If the DAO cannot be created, the error is only
     * logged, mDao stays null and getDao() returns null.
     */
    private void init_() {
        this.databaseHelper_ = OpenHelperManager.getHelper(this.context_, DatabaseHelper.class);

        try {
            this.mDao = this.databaseHelper_.getDao(MessageInfo.class);
        } catch (SQLException e) {
            Log.e("MessageExDao_", "Could not create DAO mDao", e);
        }

        this.context = this.context_;
    }
}
