/*
 * Shows the app version on the about screen and, once views are bound, fetches update info in the
 * background. checkForUpgrade stores the result in mNewVersionInfo, which the update-button
 * handler reads; until a good result arrives, taps only show a "getting version" toast. Confirming
 * the update dialog opens a radial progress dialog and starts a DownloadTask. Its listener drives
 * the progress widget, dismisses the dialog on finish or error, and hands the finished file to the
 * installer.
 */
package com.branoro.annto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.result.VersionResult;
import com.branoro.widget.RadialProgressWidget;

import java.net.MalformedURLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_about)
public class AboutActivity extends MdBaseActivity {

    @ViewById(R.id.about_version)
    TextView mVersionTV;

    @StringRes(R.string.annto_about_version)
    String mVersionStr;

    @Bean
    ApplicationBean mApplicationBean;

    @Bean
    MdRestErrorHandler mdRestErrorHandler;

    /**
     * Null until checkForUpgrade gets a result that passes the error check; it is written on a
     * background thread and read on the UI thread by the click handler.
     */
    private VersionInfo mNewVersionInfo;
    // 下载任务
    private DownloadTask mDownloadTask;
    /**
     * Created when the user confirms the download; the listener reads it to show progress and
     * dismiss it, and cancelling it cancels mDownloadTask.
     */
    private Dialog mProgressDialog;

    @AfterViews
    void afterViews() {
        // mVersionStr is a format string whose placeholder is filled with URL.APP_VERSION.
        mVersionTV.setText(String.format(mVersionStr, URL.APP_VERSION));
        checkForUpgrade();
    }

    @Click(R.id.about_back_iv)
    void onClickBackButton() {
        finish();
    }

    @Click(R.id.about_update)
    void onClickAboutVersionUpdate() {
        // Three outcomes: no result yet (null), already the latest version, or a newer version
        // that opens the download dialog.
        if (mNewVersionInfo != null) {
            if (mNewVersionInfo.hasNewVersion()) {
                showDownloadDialog(mNewVersionInfo);
            } else {
                mApplicationBean.showToast(R.string.setting_about_is_latest_version);
            }
        } else {
            mApplicationBean.showToast(R.string.setting_about_getting_new_version_tips);
        }
    }

    @Background
    void checkForUpgrade() {
        VersionResult result = mApplication.getRestClient().getVersionUpdate("android", URL.APPKEY, URL.APP_PACKAGENAME);
        // Only a checked result replaces mNewVersionInfo; a failed request leaves the previous
        // value, so a screen that never got one keeps showing the "getting" toast.
        if (mdRestErrorHandler.checkResult(result)) {
            mNewVersionInfo = result.getContent();
        }
    }

    @UiThread
    void showDownloadDialog(final VersionInfo versionInfo) {
        // Returns without a dialog when there is nothing newer to install.
        if (versionInfo == null || !versionInfo.hasNewVersion()) {
            return;
        }
        String alertTips = String.format(getString(R.string.tips_version_update), versionInfo.getVersion());
        String msg = alertTips + "\n" + versionInfo.getReleaseNote();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_tips);
        builder.setMessage(msg);
        // A forced update gets no cancel button and cannot be dismissed with back, so only OK
        // closes the dialog.
        if (!versionInfo.isForceUpdate()) {
            builder.setNegativeButton(R.string.cancel, null);
        } else {
            builder.setCancelable(false);
        }

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mProgressDialog = DialogUtil.showRadialProgressDialog(activity, versionInfo.getVersion());
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mDownloadTask != null) mDownloadTask.cancel(true);
                    }
                });
                mProgressDialog.show();
                // For example, version "2.1" gives the file name "MAP2.1.apk" under
                // URL.PACKAGEPATH.
                String fileName = "MAP" + versionInfo.getVersion() + ".apk";
                downloadApk(URL.getDownloadUrl(versionInfo.getBundle()), fileName);
            }
        });

        mDialog = builder.create();
        mDialog.show();
    }

    private void downloadApk(String url, String fileName) {
        DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

            @Override
            public void updateProcess(DownloadTask downloadTask) {

                // Progress updates that arrive after the dialog was closed or cancelled are
                // ignored.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    RadialProgressWidget view = (RadialProgressWidget) mProgressDialog.findViewById(R.id.radial_view);
                    // The percentage is truncated toward zero, so 57.9 shows as 57.
                    int value = (int) downloadTask.getDownloadPercent();
                    view.setCurrentValue(value);
                    view.postInvalidate();
                }
            }

            @Override
            public void preDownload(DownloadTask downloadTask) {
                if (mProgressDialog != null) mProgressDialog.show();
            }

            @Override
            public void finishDownload(DownloadTask downloadTask) {
                if (mProgressDialog != null) mProgressDialog.dismiss();
                // Installation uses the path the task reports, not the name built before the
                // download.
                SystemUtil.installApk(activity, downloadTask.getDownloadFilePath());
            }

            @Override
            public void errorDownload(DownloadTask downloadTask, Throwable error) {
                if (mProgressDialog != null) mProgressDialog.dismiss();
            }
        };

        // On a malformed URL the exception is only printed and no download starts.
        try {
            mDownloadTask = new DownloadTask(this, url, URL.PACKAGEPATH, fileName, downloadTaskListener);
            mDownloadTask.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
