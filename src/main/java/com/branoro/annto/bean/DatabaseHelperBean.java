/*
 * Singleton that creates one AnntoDatabaseHelper on first use and shares it.
 */
package com.branoro.annto.bean;

import com.branoro.annto.database.AnntoDatabaseHelper;
import com.branoro.bean.BaseBean;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DatabaseHelperBean extends BaseBean {

	AnntoDatabaseHelper mHelper;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
	}

	public AnntoDatabaseHelper getHelper() {
		// The first call builds the helper from context, so context must be set before this is
		// called.
		if (mHelper == null) {
			mHelper = new AnntoDatabaseHelper(context);
		}
		return mHelper;
	}

}
