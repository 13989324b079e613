/*
 * Base for the app's screens. onCreate creates a main-thread Handler, caches the application, gets
 * the title-bar and system-bar helpers and sets up the system bar for the concrete subclass. One
 * shared mDialog serves as the loading dialog. Showing and hiding it are posted to the main
 * handler, so both can be called from any thread. onPause hides it.
 */
package com.branoro.annto.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.bean.SystemBarBean;
import com.branoro.annto.bean.SystemBarBean_;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.bean.TitleViewBean_;
import com.branoro.common.util.DialogUtil;

public class MdBaseActivity extends BaseActivity {
	 protected TitleViewBean mTitleViewBean;
		protected SystemBarBean mSystemBarBean;
	     protected AnntoApplication mApplication;
	     protected Handler mMainHandler;
	     protected Dialog mDialog;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainHandler = new Handler(Looper.getMainLooper());
		mApplication = (AnntoApplication) getApplication();
		mTitleViewBean = TitleViewBean_.getInstance_(this);
		mSystemBarBean = SystemBarBean_.getInstance_(this);
		mSystemBarBean.initSystemBar(this,this.getClass());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideLoading();
	}
	public void showLoading() {
		showLoading(false);
	}

	/**
	 * Replaces any dialog already showing with a fresh one; cancel decides whether back and
	 * outside touches can close it. Nothing is shown once the activity is finishing.
	 */
	public void showLoading(final boolean cancel) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}

					if (mDialog == null) {
						mDialog = DialogUtil.showDialog(activity);
					}

					if (mDialog != null && !mDialog.isShowing()  && null != mDialog.getContext()) {
						mDialog.setCancelable(cancel);
						mDialog.setCanceledOnTouchOutside(cancel);
						mDialog.show();
					}
				}
			}
		});
	}
	
	/**
	 * Builds the loading dialog without showing it, and only when none exists.
	 */
	public void createLoading() {
		if (mDialog == null) {
			mDialog = DialogUtil.showDialog(this);
		}
	}

	public void hideLoading() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Nulling the field after dismiss makes the next showLoading create a new dialog.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}
}
