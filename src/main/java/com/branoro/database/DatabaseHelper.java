/*
 * Opens the app's SQLite database through ORMLite and hands out cached DAOs for the five model
 * types. getHelper returns one shared instance and counts each call. close only releases the
 * database, the cached DAOs and the shared instance when that count drops back to zero, so each
 * getHelper should be paired with one close. onCreate builds the tables, and onUpgrade rebuilds
 * some of them when the version rises.
 */
package com.branoro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.log.FxLog;
import com.branoro.model.CategoryInfo;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.UserInfo;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private Dao<CategoryInfo, String> categoryDao;
	private Dao<ModuleInfo, Integer> moduleDao;
	private Dao<UserInfo, String> userDao;
	private Dao<ModuleHistoryInfo, Integer> moduleHistoryDao;
	private Dao<MessageInfo, Integer> messageDao;
	/**
	 * Number of getHelper calls not yet matched by a close.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	// name of the database file
	private static final String DATABASE_NAME = "midea.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 15;
	
	/**
	 * Shared instance, reset to null on the final close so that the next getHelper opens a fresh
	 * one.
	 */
	private static DatabaseHelper helper = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		// Counts on every call, including when the existing helper is reused.
		usageCounter.incrementAndGet();
		return helper;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			FxLog.d(getClass(),"onCreate");
			// IfNotExists keeps creation from failing when a table is already present.
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageInfo.class);
		} catch (Exception e) {
			FxLog.e("Can't create database:"+e.getMessage());
			// Failures are rethrown unchecked, so opening the database fails rather than going on
			// without tables.
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			FxLog.i(getClass(), "onUpgrade");
			if (newVersion > oldVersion) {
				// Databases older than version 13 lose all category and module rows, because those
				// two tables are dropped and recreated. User, history and message tables are left
				// as they are, and upgrades from 13 or 14 change nothing.
				if(oldVersion < 13) {
					// The true flag ignores errors from the drop, such as the table not existing.
					TableUtils.dropTable(connectionSource, CategoryInfo.class, true);
					TableUtils.dropTable(connectionSource, ModuleInfo.class, true);
					TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
					TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
				}
			}
		} catch (Exception e) {
			FxLog.e("Can't drop databases:" + e.getMessage());
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void close() {
		// Earlier closes only decrement, and the real close happens when the count reaches zero.
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			categoryDao = null;
			moduleDao = null;
			userDao = null;
			moduleHistoryDao = null;
			messageDao = null;
			helper = null;
		}
	}

	/**
	 * Each getter creates its DAO on first use and caches it. If creation throws, the trace is
	 * printed and null is returned, and the next call tries again.
	 */
	public Dao<CategoryInfo, String> getCategoryDao() {
		if(null == categoryDao){
			try {
				categoryDao = getDao(CategoryInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return categoryDao;
	}
	
	public Dao<ModuleInfo, Integer> getModuleDao() {
		if(null == moduleDao){
			try {
				moduleDao = getDao(ModuleInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return moduleDao;
	}
	
	public Dao<UserInfo, String> getUserDao() {
		if(null == userDao){
			try {
				userDao = getDao(UserInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userDao;
	}
	
	public Dao<ModuleHistoryInfo, Integer> getModuleHistoryDao() {
		if(null == moduleHistoryDao){
			try {
				moduleHistoryDao = getDao(ModuleHistoryInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return moduleHistoryDao;
	}
	
	public Dao<MessageInfo, Integer> getMessageDao() {
		if(null == messageDao){
			try {
				messageDao = getDao(MessageInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return messageDao;
	}

}
