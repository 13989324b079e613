/*
 * Serves as the base Application for the apps. Subclasses supply the app bean, the REST client and
 * the user sources through abstract getters, and getUid and isLogin are built on those getters, so
 * overriding a getter changes what they return. It also keeps two lock flags and a cached package
 * type.
 */
package com.branoro;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.branoro.bean.AppBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestClient;

public abstract class CoreInjectApplication extends MultiDexApplication {
    protected UserInfo mCurrentUser;

    /**
     * Picks the first usable id: the current user's uid when isLogin is true, else getLastUid if
     * non-empty, else getVisitorUid if non-empty, else the empty string. A null from either
     * fallback counts as empty.
     */
    public String getUid() {
        return isLogin() ? getCurrentUser().getUid() : !TextUtils.isEmpty(getLastUid()) ? getLastUid() : !TextUtils.isEmpty(getVisitorUid()) ? getVisitorUid() : "";
    }

    public abstract AppBean getAppBean();

    public abstract MdRestClient getRestClient();

    public abstract UserInfo getCurrentUser();

    public abstract String getLastUid();

    public abstract String getVisitorUid();

    public void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    private boolean checkLock = false;
    private boolean isLock = false;

    public boolean isCheckLock() {
        return checkLock;
    }

    public void setCheckLock(boolean checkLock) {
        this.checkLock = checkLock;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    /**
     * Login here means only that getCurrentUser returns non-null, so a subclass whose getter never
     * returns null always reads as logged in unless it overrides this too.
     */
    public boolean isLogin() {
        return getCurrentUser() != null;
    }

    private PackageType mPackageType;

    /**
     * Computes the type once and caches it in mPackageType, so later calls return the cached value
     * even if URL.APP_PACKAGENAME changes. The lowercased name is checked for substrings in the
     * order below and the first match wins, so "com.branoro.cook.test" yields COOK. A name that
     * matches none falls back to MAP.
     */
    public PackageType getPackType() {
        if (mPackageType == null) {
            if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.connect") != -1) {
                mPackageType = PackageType.CONNECT;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.map") != -1) {
                mPackageType = PackageType.MAP;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.mmp") != -1) {
                mPackageType = PackageType.MMP;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.annto.shipper") != -1) {
                // 更具体的包名需先于 com.branoro.annto 判断
                mPackageType = PackageType.ANNTO_SHIPPER;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.annto") != -1) {
                mPackageType = PackageType.ANNTO;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.home") != -1) {
                mPackageType = PackageType.HOME;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.finance") != -1) {
                mPackageType = PackageType.FINANCE;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.open") != -1) {
                mPackageType = PackageType.OPEN;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.health") != -1) {
                mPackageType = PackageType.HEALTH;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.cook") != -1) {
                mPackageType = PackageType.COOK;
            } else {
                mPackageType = PackageType.MAP;
            }
        }
        return mPackageType;
    }


}
