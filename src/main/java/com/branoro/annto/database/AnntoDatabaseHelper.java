/*
 * SQLite helper for the local "annto.db" database that holds five ORMLite tables for the
 * certificate and vehicle models. onCreate creates any missing tables. When the version number
 * rises, onUpgrade drops all five tables and recreates them, so their stored rows are lost.
 */
package com.branoro.annto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.annto.model.CerShipperInfo;
import com.branoro.annto.model.DriverCarInfo;
import com.branoro.annto.model.DriverCarTypeInfo;
import com.branoro.annto.model.DriverGoodsTypeInfo;
import com.branoro.common.log.FxLog;

public class AnntoDatabaseHelper
    extends OrmLiteSqliteOpenHelper
{
    /**
     * Raising this number makes onUpgrade run on installed apps, which empties all five tables.
     */
    protected static final int DATABASE_VERSION = 6;
    protected static final String DATABASE_NAME = "annto.db";

    public AnntoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets onCreate run again after the drops below without failing
            // on tables that still exist.
            TableUtils.createTableIfNotExists(connectionSource, CerShipperInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CerDriverInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, DriverCarInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, DriverCarTypeInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, DriverGoodsTypeInfo.class);
        } catch (Exception e) {
            // Errors are logged only, so a failed creation leaves tables missing without stopping
            // the app.
            FxLog.e(e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        if (newVersion > oldVersion) {
            try {
                // The true argument makes dropTable ignore errors, so a table that does not exist
                // does not stop the remaining drops.
                TableUtils.dropTable(connectionSource, CerShipperInfo.class, true);
                TableUtils.dropTable(connectionSource, CerDriverInfo.class, true);
                TableUtils.dropTable(connectionSource, DriverCarInfo.class, true);
                TableUtils.dropTable(connectionSource, DriverCarTypeInfo.class, true);
                TableUtils.dropTable(connectionSource, DriverGoodsTypeInfo.class, true);
                // Recreates the same tables, empty, once all five are dropped.
                onCreate(database, connectionSource);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
    }

}
