/*
 * Subclass that makes CerDriverBean a single application-wide instance, wires its collaborators
 * from their own singleton accessors, and moves its calls onto the right threads. getInstance_
 * creates the object once, and init_ sets every field before afterInject runs. Background methods
 * run the parent's code on BackgroundExecutor. UI methods post the parent's code to a Handler on
 * the main looper, which is how callback results reach the UI thread.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.database.CerDriverDao_;
import com.branoro.annto.database.DriverCarDao_;
import com.branoro.annto.database.DriverCarTypeDao_;
import com.branoro.annto.database.DriverGoodsTypeDao_;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.bean.ApplicationBean_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CerDriverBean_ extends CerDriverBean {
	/**
	 * Shared by the whole process; only the first getInstance_ call uses its context argument.
	 */
	private static CerDriverBean_ instance_;
	private Context context_;
	/**
	 * Bound to the main looper, so every post runs on the UI thread whatever thread posts it.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private CerDriverBean_(Context context) {
		context_ = context;
	}

	public static CerDriverBean_ getInstance_(Context context) {
		if (instance_ == null) {
			// The current notifier is removed while the instance is built and put back afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			// Holding the application context keeps the singleton from keeping an activity alive.
			instance_ = new CerDriverBean_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		mApplication = AnntoApplication_.getInstance();
		mAnntoLoginBean = AnntoLoginBean_.getInstance_(context_);
		mDriverCarTypeDao = DriverCarTypeDao_.getInstance_(context_);
		mDriverCarDao = DriverCarDao_.getInstance_(context_);
		mDriverGoodsTypeDao = DriverGoodsTypeDao_.getInstance_(context_);
		mApplicationBean = ApplicationBean_.getInstance_(context_);
		mCerDriverDao = CerDriverDao_.getInstance_(context_);
		// context must be set before afterInject, since the parent class reads it there and later.
		context = context_;
		afterInject();
	}

	@Override
	public void onPreRequestUI(final CerDriverCallback callback) {
		// Posting always defers the callback, even when the caller is already on the main thread.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				CerDriverBean_.super.onPreRequestUI(callback);
			}

		});
	}

	@Override
	public void onPostExecuteUI(final CerDriverCallback callback,
			final boolean result, final String[] items, final List list) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				CerDriverBean_.super.onPostExecuteUI(callback, result, items,
						list);
			}

		});
	}

	@Override
	public void getDriverCargoTypeList(final CerDriverCallback callback) {
		// The parent's code runs on an executor thread, and any Throwable is passed to the default
		// uncaught exception handler instead of being lost.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CerDriverBean_.super.getDriverCargoTypeList(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void getDriverCarInfoList(final CerDriverCallback callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CerDriverBean_.super.getDriverCarInfoList(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void createAndSaveCerDriverInfo(final String driverName,
			final String idcardNum, final List<Bitmap> bitmapList,
			final List<Uri> imageUriList, final String carLengthId,
			final String carTypeId, final String goodsTypeId,
			final List<String> lineList, final List<String> lineNameList,
			final String bankCardNum, final String bankName,
			final String licenseNum) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CerDriverBean_.super.createAndSaveCerDriverInfo(driverName,
							idcardNum, bitmapList, imageUriList, carLengthId,
							carTypeId, goodsTypeId, lineList, lineNameList,
							bankCardNum, bankName, licenseNum);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void saveCerDriverInfo(final CerDriverInfo info) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CerDriverBean_.super.saveCerDriverInfo(info);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void getDriverCarTypeList(final CerDriverCallback callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CerDriverBean_.super.getDriverCarTypeList(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void init() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CerDriverBean_.super.init();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
