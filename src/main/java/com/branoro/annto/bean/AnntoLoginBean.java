/*
 * Signs a user in through the Annto REST client and then records the session. On success it keeps
 * the result in memory, saves the user row, writes credentials and the result JSON into the Ry
 * configuration, and posts a sticky LoginEvent on EventBus. autoLogin resends the stored account
 * and already-encrypted password through login. logout blanks those keys and reports the account
 * offline. getLoginResult uses the in-memory result first and otherwise parses the stored
 * "user_json", and the ZTB account getters read from it.
 */
package com.branoro.annto.bean;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.database.MessageExDao;
import com.branoro.annto.rest.request.LoginRequest;
import com.branoro.annto.rest.result.LoginResult;
import com.branoro.annto.rest.result.PayUserIdResult;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.BaseBean;
import com.branoro.bean.ModuleBean;
import com.branoro.bean.PluginBean;
import com.branoro.bean.RyConfigBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.UserDao;
import com.branoro.model.UserInfo;
import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Singleton scope means every injection point shares one instance, so the mLoginResult set by
 * login is what getLoginResult returns to all callers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnntoLoginBean extends BaseBean {

    @App
    AnntoApplication mApplication;

    @Bean
    RyConfigBean mRyConfigBean;
    @Bean
    ModuleBean mModuleBean;
    @Bean
    UserDao mUserDao;
    @Bean
    PluginBean mPluginBean;
    @Bean
    MessageExDao mMessageDao;
    @Bean
    ApplicationBean mApplicationBean;
    @Bean
    YuBaBean mYuBaBean;

    /**
     * Set only by a successful login; while it is null, getLoginResult falls back to the stored
     * user_json.
     */
    private LoginResult mLoginResult;

    /**
     * Runs off the main thread. With isEncryptedPassword true the password is sent unchanged,
     * which is how autoLogin resends the stored user_password; otherwise it is encrypted with the
     * account first. All outcomes are handled in finally, so an exception while building or
     * sending the request ends in the failure branch.
     */
    @Background
    public void login(String account, String password, boolean isEncryptedPassword) {
        boolean jumpLogin = false;

        LoginResult loginResult = null;

        LoginRequest request = null;

        try {
            request = new LoginRequest();
            request.setZtbAccount(account);
            if (isEncryptedPassword) {
                request.setPassword(password);
            } else {
                request.setPassword(PasswordUtils.encrypt(account, password));
            }
            // ANNTO sends from "0", ANNTO_SHIPPER sends "1", and any other pack type leaves from
            // unset.
            switch (mApplication.getPackType()) {
                case ANNTO:
                    request.setFrom("0");
                    break;
                case ANNTO_SHIPPER:
                    request.setFrom("1");
                    break;
                default:
                    break;
            }
            loginResult = mApplication.getAnntoRestClient().login(request);
            // Only a non-null result that reports success counts, and a thrown exception leaves
            // this false.
            jumpLogin = loginResult != null && loginResult.isSuccess();
        } catch (Exception ex) {
            FxLog.e(ex.getLocalizedMessage());
        } finally {
            if (jumpLogin) {
                mLoginResult = loginResult;
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(account);
                mMessageDao.setUserId(account);
                mApplication.setCurrentLoginUser(userInfo);

                if (loginResult.getData() != null) {
                    // The data object's toString output is parsed as JSON into a flat
                    // string-to-string map for the plugin bean.
                    String userJson = loginResult.getData().toString();
                    Gson gson = new Gson();
                    Map<String, String> userMap = gson.fromJson(userJson, new TypeToken<Map<String, String>>() {
                    }.getType());
                    mPluginBean.setUserMap(userMap);
                }
                try {
                    mUserDao.createOrUpdate(userInfo);
                } catch (SQLException ex) {
                    FxLog.e(ex.getMessage());
                }
                mRyConfigBean.getConfiguration().setUserJid(account);
                // Blanks the session, cookie, SSO and role keys, then stores the password, last
                // uid and whole result, which autoLogin and getLoginResult read back later.
                if (!TextUtils.isEmpty(mRyConfigBean.getConfiguration().getUserJid())) {
                    RyConfiguration.Editor editor = mRyConfigBean.getConfiguration().edit();
                    editor.putString("user_sessionkey", "");
                    editor.putString("user_cookie", "");
                    editor.putString("user_ssotoken", "");
                    editor.putString("user_rolestag", "");
                    if (null != request) {
                        // Both branches of login put the encrypted form on the request, so
                        // autoLogin can later pass this value with isEncryptedPassword true.
                        editor.putString("user_password", request.getPassword());
                    }
                    editor.putString("sys_last_login_uid", account);
                    editor.putString("user_json", loginResult.toString());
                    editor.apply();
                }
                mApplication.setIsLogin(true);
                mYuBaBean.subscribe();
                // Sticky, so subscribers that register after this post still receive the latest
                // login status.
                EventBus.getDefault().postSticky(new MdEvent.LoginEvent(MdEvent.Status.Success));
                // Only the shipper variant fetches a pay user id.
                switch (mApplication.getPackType()) {
                    case ANNTO_SHIPPER:
                        requestPayUserId(account);
                        break;
                }
            } else {
                mApplication.setIsLogin(false);
                EventBus.getDefault().postSticky(new MdEvent.LoginEvent(MdEvent.Status.Fail));
                // Shows the server's message when it rejected the login with one; with no result
                // (for example after an exception) or an empty message, a fixed string is shown
                // instead.
                if (loginResult != null&&!loginResult.isSuccess()&&!TextUtils.isEmpty(loginResult.getMsg())){
                    mApplicationBean.showToast(loginResult.getMsg());
                }else {
                    mApplicationBean.showToast(R.string.shipper_login_failed);
                }

            }
        }
    }

    /**
     * Runs on the main thread and does nothing unless both a stored uid and a stored password
     * exist. The uid goes into the configuration before login is called.
     */
    @UiThread
    public void autoLogin() {
        String lastLoginUid = mRyConfigBean.getConfiguration().getString("sys_last_login_uid");
        if (!TextUtils.isEmpty(lastLoginUid)) {
            mRyConfigBean.getConfiguration().setUserJid(lastLoginUid);
            String password = mRyConfigBean.getConfiguration().getString("user_password");
            if (!TextUtils.isEmpty(password)) {
                login(lastLoginUid, password, true);
            }
        }
    }

    /**
     * A non-empty cached user_pay_id skips the request entirely. Failures are only logged, so they
     * never change the login outcome already posted.
     */
    private void requestPayUserId(String uid) {
        try {
            String cachedId = mRyConfigBean.getConfiguration().getString("user_pay_id");
            if (TextUtils.isEmpty(cachedId)){
                PayUserIdResult result = mApplication.getAnntoRestClient().getPayUserId(uid);
                if (result!=null&&!TextUtils.isEmpty(result.getUserId())){
                    RyConfiguration.Editor editor = mRyConfigBean.getConfiguration().edit();
                    editor.putString("user_pay_id", result.getUserId());
                    editor.apply();
                }
            }
        }catch (Exception e){
            FxLog.e(e.getMessage());
        }
    }

    /**
     * Blanking the uid and password stops autoLogin from signing in again. getZTBAccountId reads
     * mLoginResult, which this method leaves in place, so the account can still be reported
     * offline with the OS release and device model. Any exception posts a Fail LogoutEvent instead
     * of Success.
     */
    @Background
    public void logout() {
        try {
            mModuleBean.shutDown();
            RyConfiguration.Editor editor = mRyConfigBean.getConfiguration().edit();
            editor.putString("sys_last_login_uid", "");
            editor.putString("user_password", "");
            editor.apply();
            mApplication.setIsLogin(false);
            mApplication.setCurrentUser(null);
            mYuBaBean.unsubscribe();
            String account = getZTBAccountId();
            if (!TextUtils.isEmpty(account)) {
                mApplication.getAnntoRestClient().online(account, "0", Build.VERSION.RELEASE, "android", Build.MODEL);
            }
            EventBus.getDefault().postSticky(new MdEvent.LogoutEvent(MdEvent.Status.Success));
        } catch (Exception ex) {
            FxLog.e(ex.getMessage());
            EventBus.getDefault().postSticky(new MdEvent.LogoutEvent(MdEvent.Status.Fail));
        }
    }

    /**
     * Returns the in-memory result if there is one. Otherwise it parses user_json when a user Jid
     * is set, and it returns null when neither applies or parsing throws.
     */
    public LoginResult getLoginResult() {
        LoginResult result = null;
        try {
            if (mLoginResult != null) {
                result = mLoginResult;
            } else if (!TextUtils.isEmpty(mRyConfigBean.getConfiguration().getUserJid())) {
                String json = mRyConfigBean.getConfiguration().getString("user_json");
                result = new Gson().fromJson(json, LoginResult.class);
            }
        } catch (Exception ex) {
            FxLog.e(ex.getMessage());
        }
        return result;
    }

    /**
     * Returns an empty string when there is no result or the result has no data.
     */
    public String getZTBAccount() {
        String result = "";
        LoginResult loginResult = getLoginResult();
        if (loginResult != null && loginResult.getData() != null) {
            result = loginResult.getData().getZtbAccount();
        }
        return result;
    }

    /**
     * Same fallback as getZTBAccount; logout skips the offline call when this is empty.
     */
    public String getZTBAccountId() {
        String result = "";
        LoginResult loginResult = getLoginResult();
        if (loginResult != null && loginResult.getData() != null) {
            result = loginResult.getData().getZtbAccountId();
        }
        return result;
    }

}
