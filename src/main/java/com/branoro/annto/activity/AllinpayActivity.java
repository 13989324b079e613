/*
 * Launches the Allinpay payment plugin with the payment data passed in the intent extra, then
 * returns what the plugin sends back as this activity's result. It picks the environment mode from
 * the package type and copies a bundled plugin APK out of the assets. It then compares that APK's
 * version with the installed plugin; when the plugin is missing or older, the user is asked to
 * install it and the activity finishes instead of paying. If the asset copy fails, it tries to
 * start an installed plugin directly.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.common.config.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 通联支付
 *
 */
@EActivity(R.layout.activity_allinpay)
public class AllinpayActivity extends MdBaseActivity {

    @App
    AnntoApplication mApplication;

    /**
     * Payment data; startPay returns -1 and does nothing when it is null.
     */
    @Extra("ANNTO_ALLINPAY_DATA")
    String mPayData;


    @AfterViews
    void afterViews() {
        pay();
    }


    private void pay() {
        // 通联支付环境类型：正式版本为00，测试版本为01
        if (mApplication.isDebugPackageType()) { // 测试
            startPay(activity, mPayData, "01");
        } else {
            startPay(activity, mPayData, "00");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the requestCode or resultCode, the caller receives RESULT_OK, so the payment
        // outcome must be read from data.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns -1 when activity or payData is null, -2 when an install prompt was shown instead of
     * paying, and 0 otherwise, including when the launch failed and an error dialog was shown.
     */
    public int startPay(final Activity activity, final String payData, final String mode) {
        if (activity == null) {
            return -1;
        }
        if (payData == null) {
            return -1;
        }
        Intent pay_service = new Intent("intent.allinpay.appayassistex");
        pay_service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pay_service.putExtra("payData", payData);
        pay_service.putExtra("mode", mode);

        String missionPath = URL.DOWNLOAD_FILES_PATH;
        String tempApkPath = missionPath + "/APPayAssistEx.apk";

        // 从APK中获取打包的通联支付插件并复制
        if (copyApkFromAssets(activity, "APPayAssistEx.apk", tempApkPath)) {
            // 首先将此apk的权限改为其他应用可读（安装程序要读），但只有本应用可写
            String[] command = {"chmod", "644", tempApkPath};
            // A failure to start chmod is only printed; the flow continues either way.
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Version code read from the copied archive, compared below with the installed plugin.
            int currentVersionCode = activity.getPackageManager().getPackageArchiveInfo(tempApkPath, PackageManager.GET_ACTIVITIES).versionCode;

            // 检查通联支付插件是否存在
            try {
                // For example, installed version 3 against bundled 5 gives the install prompt and
                // -2, while installed 5 starts payment; if the plugin is not installed,
                // getPackageInfo throws and the catch below prompts the install.
                int installedVersionCode = activity.getApplicationContext().getPackageManager().getPackageInfo("com.allinpay.appayassistex", 0).versionCode;
                if (installedVersionCode < currentVersionCode) { // 已安装版本低于打包的插件，重新安装最新的插件
                    installApk(activity, "发现新版本通联支付插件，是否安装？", tempApkPath);
                    return -2;
                }
                // 通联支付插件存在、启动通联支付控件
                activity.startActivityForResult(pay_service, 1356);
            } catch (Exception e) { // 未安装
                installApk(activity, "尚未安装通联支付插件，是否安装？", tempApkPath);
                return -2;
            }
        } else {
            try {
                // Without a copied APK, the installed plugin is tried directly; if the launch
                // throws, the error dialog closes the activity on OK.
                activity.startActivityForResult(pay_service, 1356);
            } catch (Exception e) {
                new AlertDialog.Builder(activity)
                        .setMessage("通联支付插件安装失败")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .show();
            }
        }
        return 0;
    }

    /**
     * Both buttons finish the activity; OK first opens the system installer for the APK file in a
     * new task.
     */
    public static void installApk(final Activity activity, String alertStr, final String apkPath) {
        new AlertDialog.Builder(activity)
                .setMessage(alertStr)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 安装通联支付插件
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Returns true only when the whole asset was copied without an IOException; the parent
     * directory of path must already exist.
     */
    public static boolean copyApkFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        try (InputStream is = context.getAssets().open(fileName)) {
            File file = new File(path);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] temp = new byte[1024];
                int i = 0;
                // Copies in 1 KB chunks until read stops returning bytes at the end of the stream.
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }
}
