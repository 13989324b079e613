/*
 * Subclass that provides the single DatabaseHelperBean instance, created once with the application
 * context.
 */
package com.branoro.annto.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatabaseHelperBean_ extends DatabaseHelperBean {
	private static DatabaseHelperBean_ instance_;
	private Context context_;

	private DatabaseHelperBean_(Context context) {
		context_ = context;
	}

	public static DatabaseHelperBean_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new DatabaseHelperBean_(context.getApplicationContext());
			// init_ sets context before afterInject, which getHelper needs to build the helper.
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		context = context_;
		afterInject();
	}

}
