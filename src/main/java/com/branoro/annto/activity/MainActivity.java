/*
 * Hosts the home fragment in R.id.main, checks for a newer app version in the background and loads
 * the app list through mAnntoAppBean. checkForUpgrade fetches version data off the UI thread and
 * passes it to showDownloadDialog on the UI thread. Confirming that dialog opens a radial progress
 * dialog and starts a DownloadTask through downloadApk; the task's listener updates, closes and
 * installs from that progress dialog. mProgressDialog and mDownloadTask are shared between the
 * dialog callbacks and the listener, so cancelling the progress dialog cancels the task. Theme and
 * language events rebuild the screen in a fresh task, and the back key sends the app to the
 * background instead of closing it.
 */
package com.branoro.annto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoAppBean;
import com.branoro.annto.fragment.HomeFragment_;
import com.branoro.bean.PatternBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.FragmentUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.result.VersionResult;
import com.branoro.widget.RadialProgressWidget;

import java.net.MalformedURLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * app启动主activity
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends MdBaseActivity {
    @App AnntoApplication application;
    @Bean MdRestErrorHandler mdRestErrorHandler;
    @Extra("from") String from;

    @Bean AnntoAppBean mAnntoAppBean;
    @Bean PatternBean patternBean;

    private DownloadTask mDownloadTask;
    private Dialog mProgressDialog;

    /**
     * Runs after the layout is inflated, so R.id.main exists for the fragment replacement;
     * checkForUpgrade returns at once because its body runs on a background thread.
     */
    @AfterViews void afterViews() {
        /******** 初始化主页面 ******************/
        FragmentUtil.replaceFragment(getSupportFragmentManager(), HomeFragment_.builder().build(), R.id.main);
        /******** 更新检查 *********************/
        checkForUpgrade();
        /******** 加载app ********************/
        mAnntoAppBean.loadApp();

    }

    /**
     * 前往首页
     */
    private void goToMainActivity() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the main screen
        // is rebuilt from scratch with the new theme or language.
        startActivity(IntentBuilder.buildMain("main").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * 更换皮肤后重新启动主界面
     *
     * @param event
     */
    public void onEventMainThread(MdEvent.RefreshThemeEvent event) {
        goToMainActivity();
    }

    /**
     * 更换语言后重新启动主界面
     *
     * @param event
     */
    public void onEventMainThread(MdEvent.RefreshLanguageEvent event) {
        goToMainActivity();
    }

    /**
     * Back is consumed by returning true, so this activity is not finished; all other keys keep
     * the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /***
             * 使程序退到后台
             */
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            // Sets the application-wide lock flag every time the user leaves through the back key.
            application.setLock(true);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }


    /**
     * 启动检查App更新版本
     */
    @Background
    public void checkForUpgrade() {
        // Blocking network call, allowed here only because @Background moves it off the UI thread.
        VersionResult versionResult = application.getRestClient().getVersionUpdate("android", URL.APPKEY, URL.APP_PACKAGENAME);// 从网络中获取
        // Only a result accepted by the error handler reaches the dialog; its content may still be
        // null, which showDownloadDialog checks.
        if (mdRestErrorHandler.checkResult(versionResult)) {
            showDownloadDialog(versionResult.getContent());
        }
    }

    @UiThread void showDownloadDialog(final VersionInfo newVersionInfo) {
        // 检查是否有版本更新
        if (newVersionInfo != null && newVersionInfo.hasNewVersion()) {
            String tip = String.format(getString(R.string.tips_version_update), newVersionInfo.getVersion());
            String releaseNote = newVersionInfo.getReleaseNote();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_tips);
            builder.setMessage(tip + '\n' + releaseNote);
            // For a forced update there is no cancel button and back cannot close the dialog, so
            // OK is the only way out.
            if (!newVersionInfo.isForceUpdate()) {
                builder.setNegativeButton(R.string.cancel, null);
            } else {
                builder.setCancelable(false);
            }
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The progress dialog is created before downloadApk runs, so the listener
                    // callbacks find it; its cancel listener stops the running task.
                    mProgressDialog = DialogUtil.showRadialProgressDialog(activity, newVersionInfo.getVersion());
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mDownloadTask != null) {
                                mDownloadTask.cancel(true);
                            }
                        }
                    });
                    mProgressDialog.show();

                    // For example, version "2.1.0" gives the file name "MAP2.1.0.apk", stored
                    // under URL.PACKAGEPATH.
                    String fileName = "MAP" + newVersionInfo.getVersion() + ".apk";
                    downloadApk(URL.getDownloadUrl(newVersionInfo.getBundle()), fileName);
                }
            });

            // Kept in the inherited mDialog, so a later showLoading or hideLoading from
            // MdBaseActivity dismisses this dialog.
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * 下载更新包
     *
     * @param url
     * @param fileName
     */
    private void downloadApk(String url, String fileName) {

        DownloadTaskListener listener = new DownloadTaskListener() {
            @Override
            public void updateProcess(DownloadTask task) {
                // The percent is truncated to int, so 42.7 becomes 42; postInvalidate redraws
                // whether or not this callback runs on the UI thread.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    RadialProgressWidget radialProgressWidget = (RadialProgressWidget) mProgressDialog.findViewById(R.id.radial_view);
                    radialProgressWidget.setCurrentValue((int) task.getDownloadPercent());
                    radialProgressWidget.postInvalidate();
                }
            }

            @Override
            public void preDownload(DownloadTask task) {
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void finishDownload(DownloadTask task) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Installation starts from the path the task reports, after the progress dialog is
                // gone.
                SystemUtil.installApk(activity, task.getDownloadFilePath());
            }

            // A failed download only closes the progress dialog; it shows no message and does not
            // retry.
            @Override
            public void errorDownload(DownloadTask task, Throwable error) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        };
        // A malformed URL is only printed, and then no task is started.
        try {
            mDownloadTask = new DownloadTask(this, url, URL.PACKAGEPATH, fileName, listener);
            mDownloadTask.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

}
