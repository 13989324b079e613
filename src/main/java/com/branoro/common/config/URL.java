/*
 * initUrl fills every static field once, from the package info, the server.properties asset and
 * the app's directories; until it runs, the fields are null or 0. getDownloadUrl builds on
 * BASE_WS, so it also depends on initUrl having run.
 */
package com.branoro.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.branoro.common.log.FxLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址与应用信息。服务器地址来自 assets/server.properties，其余来自包信息
 */
public class URL {

    public static String BASE_WS;       // 核心服务器
    public static String BASE_ANNTO;    // 物流服务器
    public static String BASE_BAIDU;    // 百度地图
    public static String APPKEY;

    public static String APP_PACKAGENAME;
    public static String APP_VERSION;
    public static int APP_BUILD;
    public static String PACKAGEPATH;          // 应用私有文件目录，H5 模块在其下的 www
    public static String DOWNLOAD_FILES_PATH;  // 下载及拍照的文件目录

    public static void initUrl(Context context) {
        Properties properties = new Properties();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            APP_VERSION = info.versionName;
            APP_BUILD = info.versionCode;
            InputStream in = context.getAssets().open("server.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing package or asset is only logged. The properties then stay empty, so the
            // four server fields become null while the name and path fields are still set.
            FxLog.e(e.getMessage());
        }
        BASE_WS = properties.getProperty("base_ws");
        BASE_ANNTO = properties.getProperty("base_annto");
        BASE_BAIDU = properties.getProperty("base_baidu");
        APPKEY = properties.getProperty("appkey");
        APP_PACKAGENAME = context.getPackageName();
        PACKAGEPATH = context.getFilesDir().getPath();
        DOWNLOAD_FILES_PATH = context.getExternalFilesDir(null).getPath();
    }

    /**
     * 安装包或模块包在核心服务器上的下载地址
     */
    public static String getDownloadUrl(String bundle) {
        return BASE_WS + "/download/" + bundle;
    }
}
