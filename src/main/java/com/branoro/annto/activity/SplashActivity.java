package com.branoro.annto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.fragment.SplashFragment_;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.LanguageBean;
import com.branoro.bean.RyConfigBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileCopeTool;
import com.branoro.common.util.FragmentUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.common.util.ZipUtils;
import com.branoro.rest.MdRestErrorHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_splash)
@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashActivity extends MdBaseActivity implements ImageLoadingListener {
    /**
     * Written by the background unZip and read by delayCheck on the UI thread; it becomes true
     * only when extraction can be skipped or succeeded.
     */
    private boolean isUnzip = false;

    @App
    AnntoApplication application;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    LanguageBean languageBean;
    @Bean
    MdRestErrorHandler mdRestErrorHandler;
    @ViewById(R.id.ad)
    ImageView ad;
    @Bean
    RyConfigBean mRyConfigBean;
    private RyConfiguration mRyConfiguration;

    @AfterViews
    void afterViews() {
        // Fetched before unZip is launched, because unZip reads and edits this configuration.
        mRyConfiguration = mRyConfigBean.getConfiguration();
        languageBean.resumeSettingLanguage();
        unZip();
        updateHomeInfo();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), new SplashFragment_(), R.id.container);
    }

    @Background
    void updateHomeInfo() {
        // Only schedules delayCheck, whose @UiThread delay posts it to the main thread three
        // seconds later.
        delayCheck();
    }

    @Background
    void unZip() {
        int versionCode = SystemUtil.getVersionCode(context);
        int sysVersionCode = mRyConfiguration.getInt("sys_version_code");
        boolean isFristTime = mRyConfiguration.getBoolean("sys_frist_time");

        File file = new File(URL.PACKAGEPATH + "/www");

        if(!file.exists()){
            isUnzip = false;
        }
        // Extraction happens on first launch, whenever the installed version code is higher than
        // the stored one, and when the unpacked folder is missing.
        if (isFristTime) {
            RyConfiguration.Editor editor = mRyConfiguration.edit();
            editor.putBoolean("sys_frist_time", false);
            editor.putInt("sys_version_code", versionCode);
            editor.apply();
            // The first-launch and upgrade branches both force extraction, even when the folder
            // already exists.
            isUnzip = false;
        } else if (sysVersionCode < versionCode) {
            RyConfiguration.Editor editor = mRyConfiguration.edit();
            editor.putInt("sys_version_code", versionCode);
            editor.apply();
            isUnzip = false;
        } else if (file.exists()) {
            isUnzip = true;
        }
        if (!isUnzip) {
            file.mkdirs();

            String entryPath = "www/www.zip";
            String newPath = URL.PACKAGEPATH + "/www/www.zip";
            String todir = URL.PACKAGEPATH + "/www";
            // The asset is copied to a real file first because ZipUtils works on a file path; if
            // the copy fails, isUnzip stays false.
            boolean isCopy = FileCopeTool.CopyAssetsFile(context,
                    entryPath, newPath);
            if (isCopy) {
                try {
                    // An exception leaves isUnzip false, so the failure branch below runs.
                    isUnzip = ZipUtils.unZipFile(newPath, todir);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        }
        // Clears the first-launch flag only after a successful extraction; on failure the stored
        // version code goes back, so the next launch extracts again, and the user sees a toast.
        if (isUnzip) {
            RyConfiguration.Editor editor = mRyConfiguration.edit();
            editor.putBoolean("sys_frist_time", false);
            editor.apply();
        } else {
            mRyConfiguration.edit().putInt("sys_version_code", sysVersionCode).apply();
            applicationBean.showToast(R.string.tips_initialize_fail);
        }
    }

    /**
     * The ad appears one second after its image loads, and delayCheck then adds a further three
     * seconds before navigation.
     */
    @UiThread(delay = 1000)
    void delayShowAd() {
        ad.setVisibility(View.VISIBLE);
        delayCheck();
    }

    @UiThread(delay = 3000)
    void delayCheck() {
        // While extraction has not succeeded, it reschedules itself every three seconds and
        // navigates only once isUnzip turns true.
        if (isUnzip) {
            // A build number above the stored install code opens the guide; for example, build 5
            // against a stored 4 opens GuidePageActivity_, while equal values open MainActivity_.
            if (URL.APP_BUILD > mRyConfiguration.getInt("sys_app_install_code")) {
                startActivity(new Intent(this, GuidePageActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                startActivity(new Intent(this, MainActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            // The splash screen is finished so Back from the next screen does not return to it.
            finish();
        } else {
            delayCheck();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed image load skips the ad and goes straight to the navigation check.
        delayCheck();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        delayShowAd();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
