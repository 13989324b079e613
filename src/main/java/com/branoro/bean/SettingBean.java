/*
 * Reads both security flags as booleans from RyConfigBean's shared store; only the password-verify
 * flag is written here.
 */
package com.branoro.bean;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The user's security settings: whether a gesture lock is set and whether its check has failed
 * five times, after which the password is asked for instead.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SettingBean extends BaseBean {

    private static final String KEY_LOCK_PATTERN = "user_lock_pattern";
    private static final String KEY_VERIFY_PATTERN = "user_verify_pwd_pattern";

    @Bean
    RyConfigBean mRyConfigBean;

    public boolean isLockPatternEnable() {
        return mRyConfigBean.getConfiguration().getBoolean(KEY_LOCK_PATTERN);
    }

    public boolean isVerifyPwdPattern5Times() {
        return mRyConfigBean.getConfiguration().getBoolean(KEY_VERIFY_PATTERN);
    }

    public void setVerifyPwdPattern(boolean verify) {
        // Writes through the store's editor under the same key that isVerifyPwdPattern5Times
        // reads, so the setter and the getter stay paired.
        mRyConfigBean.getConfiguration().edit().putBoolean(KEY_VERIFY_PATTERN, verify).apply();
    }
}
