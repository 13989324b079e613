/*
 * Gathers small platform helpers: soft keyboard control through the input method service, handing
 * an APK to the package installer, package lookups through PackageManager, a connectivity check
 * and the current locale. Each method fetches the system service it needs from the context on
 * every call, and the class keeps no state.
 */
package com.branoro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Locale;

public class SystemUtil {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view the window's decor view supplies the token, so the keyboard can
        // still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        getInputManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity, View view) {
        // The view takes focus first, because the input method shows only for the focused view.
        view.requestFocus();
        getInputManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSoftInput(Activity activity) {
        // Toggles without needing a view: hides the keyboard when shown, shows it when hidden.
        getInputManager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static InputMethodManager getInputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Asks the system installer to install the APK at path.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when context is not an activity, such as an application or service
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This MIME type is what routes the file URI to the system's package installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The installed version code of this app, 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 requests no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // Finding the package at all is the test; a missing package throws
            // NameNotFoundException, reported as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, reported as not connected; an active one must also be
        // connected.
        return info != null && info.isConnected();
    }

    public static Locale getCurrentLocale(Context context) {
        // Reads the locale of this context's resource configuration.
        return context.getResources().getConfiguration().locale;
    }
}
