/*
 * Hosts a Cordova web view and serves as both its CordovaInterface and the MideaCommonListener
 * that pages call into. afterViews sets up the title bar, initializes the web view with the
 * R.xml.config setup, and picks the page from the from extra. A plugin that starts another
 * activity is stored as the single pending callback, and onActivityResult hands it the result
 * once. The listener methods turn page requests into title and float visibility, back navigation,
 * a refresh-or-close menu, logout, and log output.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.plugin.MideaCommonListener;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * H5 host: from "main" opens the module page PACKAGEPATH/www/<identifier>/index.html (login
 * required), from "web" opens the "url" extra, and serves the plugins of res/xml/config.xml.
 */
@EActivity(R.layout.activity_module_web)
public class ModuleWebActivity extends MdBaseActivity implements CordovaInterface, MideaCommonListener {

    @Extra
    String from;

    @Extra
    String identifier;

    @Extra
    String url;

    @ViewById
    CordovaWebView webView;

    @ViewById(R.id.common_title_layout)
    View mTitleLayout;

    @ViewById(R.id.module_float)
    View mFloatView;

    @Bean
    AnntoLoginBean mAnntoLoginBean;

    @Bean
    ApplicationBean mApplicationBean;

    /**
     * Holds at most one plugin waiting for an activity result; it is cleared when a result
     * arrives.
     */
    private CordovaPlugin mActivityResultCallback;

    @AfterViews
    void afterViews() {
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }, null, null);
        webView.init(this, R.xml.config);
        // "web" is checked first, so a web URL opens with no login check; any other from value,
        // null included, goes through the login check.
        if ("web".equals(from)) {
            webView.loadUrl(url);
        } else if (!mApplication.isLogin()) {
            mApplicationBean.showToast(R.string.shipper_login_first);
            // Sends the user to login and finishes, so returning from login does not reopen this
            // page.
            startActivity(new Intent(this, LoginActivity_.class));
            finish();
        } else {
            webView.loadUrl("file://" + URL.PACKAGEPATH + "/www/" + identifier + "/index.html");
        }
    }

    @Click(R.id.module_float)
    void onClickFloat() {
        exit();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is cleared before the call, so each registered plugin gets at most one result,
        // and a later result with no new registration reaches no plugin.
        CordovaPlugin callback = mActivityResultCallback;
        mActivityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // webView can be null if the activity is destroyed before its views were bound.
        if (webView != null) {
            webView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Activity getWebActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Only one plugin is remembered; a second call before the first result replaces it, and
        // the first plugin gets nothing.
        mActivityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        mActivityResultCallback = plugin;
    }

    @Override
    public void showMenu() {
        // Item 0 reloads the page; any other choice closes the activity.
        new AlertDialog.Builder(this).setItems(new CharSequence[] { getString(R.string.module_web_refresh),
                getString(R.string.module_web_close) }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    webView.reload();
                } else {
                    exit();
                }
            }
        }).show();
    }

    @Override
    public void showTitle() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        mTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void goBack() {
        // Back walks the web history first and finishes only at its start; the title button and
        // the back key both go through here.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void logout() {
        // The login bean does the logout, then this page closes.
        mAnntoLoginBean.logout();
        finish();
    }

    @Override
    public void showFloat() {
        mFloatView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFloat() {
        mFloatView.setVisibility(View.GONE);
    }

    @Override
    public void umengEvent(HashMap<String, String> attributes, int duration) {
        // Only logs the attributes and duration; nothing else is recorded.
        FxLog.d(getClass(), "event " + attributes + " duration " + duration);
    }

    @Override
    public void h5LoginCallBack(String result) {
        FxLog.d(getClass(), "h5 login " + result);
        // Opens login only when not logged in, and unlike afterViews keeps this page open
        // underneath.
        if (!mApplication.isLogin()) {
            startActivity(new Intent(this, LoginActivity_.class));
        }
    }
}
