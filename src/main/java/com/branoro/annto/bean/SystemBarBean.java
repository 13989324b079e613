/*
 * Tints the status bar of an activity. initSystemBar makes the status bar translucent on KitKat
 * and later, then uses SystemBarTintManager to paint it. The color is the caller's statusBarColor
 * when given, otherwise one of three resource colors chosen by the activity class's simple name.
 */
package com.branoro.annto.bean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.annto.R;
import com.branoro.bean.BaseBean;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 描述：系统状态栏操作
 */
@EBean(scope = EBean.Scope.Singleton)
public class SystemBarBean extends BaseBean {
    @ColorRes(R.color.transparent)
    int mTransparentColor;

    @ColorRes(R.color.about_bg)
    int mAboutColor;

    @ColorRes(R.color.blue)
    int mBlueColor;


    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
    }

    /**
     * Passes null as the color, so the default color for the class is used.
     */
    public void initSystemBar(Activity activity, Class cls) {
        initSystemBar(activity, cls, null);
    }

    public void initSystemBar(Activity activity, Class cls, Integer statusBarColor) {
        // A finishing activity is left untouched.
        if (activity.isFinishing()) {
            return;
        }

        // The translucent flag exists only from API 19, so earlier versions only get the tint
        // manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true, activity);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // Matching is by exact simple name including the trailing underscore. For example, passing
        // SplashActivity.class gives "SplashActivity", which falls into the blue branch.
        String className = cls.getSimpleName();
        // 设置状态栏的颜色，和你的应用主题颜色一致即可
        if (TextUtils.equals("SplashActivity_", className) || TextUtils.equals("GuidePageActivity_", className)) {
            // Splash and guide screens default to the transparent color.
            tintManager.setStatusBarTintColor(statusBarColor != null ? statusBarColor.intValue() : mTransparentColor);
            tintManager.setTintColor(statusBarColor != null ? statusBarColor.intValue() : mTransparentColor);

        } else if (TextUtils.equals("AboutActivity_", className)) {
            tintManager.setStatusBarTintColor(statusBarColor != null ? statusBarColor.intValue() : mAboutColor);
            tintManager.setTintColor(statusBarColor != null ? statusBarColor.intValue() : mAboutColor);
        } else {
            // Every other class defaults to blue.
            tintManager.setStatusBarTintColor(statusBarColor != null ? statusBarColor.intValue() : mBlueColor);
            tintManager.setTintColor(statusBarColor != null ? statusBarColor.intValue() : mBlueColor);
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
