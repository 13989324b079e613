/*
 * Configures the annto app at startup: after field injection it sets up URLs, the database helper,
 * two REST clients, push, a background service and auto-login, in that order. The user model here
 * is a role. getUid, getRoleId and the placeholder user all follow whether the package name marks
 * a shipper or a driver build, while login state and the logged-in user are kept in separate
 * fields that callers set.
 */
package com.branoro.annto;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.CoreInjectApplication;
import com.branoro.annto.bean.AnntoAppBean;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.rest.AnntoRestClient;
import com.branoro.annto.service.AnntoService_;
import com.branoro.annto.type.RoleType;
import com.branoro.bean.AppBean;
import com.branoro.bean.RyConfigBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.database.DatabaseHelper;
import com.branoro.database.UserDao;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestClient;
import com.branoro.rest.MdRestErrorHandler;

import io.yunba.android.manager.YunBaManager;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EApplication
public class AnntoApplication extends CoreInjectApplication {

    @Bean
    AnntoAppBean mAnntoAppBean;
    @RestService
    MdRestClient restClient;
    @Bean
    MdRestErrorHandler restErrorHandler;
    @Bean
    UserDao userDao;
    @RestService
    AnntoRestClient mAnntoRestClient;
    @Bean
    AnntoLoginBean mAnntoLoginBean;
    @Bean
    RyConfigBean mRyConfigBean;

    @AfterInject
    void afterInject() {
        // URL setup comes first because the two client setup methods below read URL.BASE_WS and
        // URL.BASE_ANNTO.
        URL.initUrl(this);

        //application启动时调用
        OpenHelperManager.getHelper(this, DatabaseHelper.class);
        //初始化地图网络
        initMapClient();
        //初始化货主网络
        initShipperClient();

        // Turns off HTTP connection reuse for the JDK's HttpURLConnection, which the
        // SimpleClientHttpRequestFactory set on both clients uses.
        System.setProperty("http.keepAlive", "false");

        YunBaManager.start(this);
        //开启应用系统服务
        AnntoService_.intent(this).start();
        // Auto-login runs last, after both REST clients have their root URLs and request
        // factories.
        mAnntoLoginBean.autoLogin();
    }



    /**
     * Only this client gets restErrorHandler; the shipper client keeps whatever handler its
     * RestTemplate already has. The read timeout is 30000 ms, i.e. 30 seconds, and the connect
     * timeout stays at the factory default.
     */
    private void initMapClient(){
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setReadTimeout(30000);

        restClient.setRootUrl(URL.BASE_WS);
        restClient.setRestErrorHandler(restErrorHandler);
        restClient.getRestTemplate().setRequestFactory(factory);
    }

    private void initShipperClient() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setReadTimeout(30000);

        mAnntoRestClient.setRootUrl(URL.BASE_ANNTO);
        mAnntoRestClient.getRestTemplate().setRequestFactory(factory);
    }

    @Override
    public AppBean getAppBean() {
        return mAnntoAppBean;
    }

    @Override
    public MdRestClient getRestClient() {
        return restClient;
    }

    public AnntoRestClient getAnntoRestClient() {
        return mAnntoRestClient;
    }

    //当前登录人
    private UserInfo mCurrentLoginUser;

    public UserInfo getCurrentLoginUser() {
        return mCurrentLoginUser;
    }

    public void setCurrentLoginUser(UserInfo user) {
        mCurrentLoginUser = user;
    }


    @Override
    public PackageType getPackType() {
        // Ignores URL.APP_PACKAGENAME and the base class's cached lookup; the result follows the
        // runtime package name through isShipperApp.
        return isShipperApp() ? PackageType.ANNTO_SHIPPER : PackageType.ANNTO;
    }


    @Override
    public String getVisitorUid() {
        return "-1";
    }

    @Override
    public String getLastUid() {
        return null;
    }

    /**
     * Never returns null: the first call builds a placeholder UserInfo whose uid is the role id,
     * and setCurrentUser below does not replace it.
     */
    @Override
    public UserInfo getCurrentUser() {
        if (mCurrentUser == null) {
            mCurrentUser = new UserInfo();
            mCurrentUser.setUid(getRoleId());
        }
        return mCurrentUser;
    }


    private boolean mIsLogin;

    /**
     * Reads a flag set through setIsLogin rather than checking getCurrentUser, which is never null
     * here.
     */
    @Override
    public boolean isLogin() {
        return mIsLogin;
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void setCurrentUser(UserInfo user) {

    }

    /**
     * Returns the role id, so getLastUid and getVisitorUid are not consulted on this path.
     */
    @Override
    public String getUid() {
        return getRoleId();
    }


    public String getRoleId() {
        return isShipperApp() ? RoleType.SHIPPER.value() : RoleType.DRIVER.value();
    }

    /**
     * Any package name containing "com.branoro.annto.ztbh", including its ".test" build, counts as
     * shipper. Everything else counts as driver.
     */
    private boolean isShipperApp() {
        String packageName = getPackageName();
        return packageName.contains("com.branoro.annto.ztbh");
    }


    /**
     * Exact, case-insensitive match of the two test package names. For example,
     * "com.branoro.annto.ztbh.test" is both a debug package and a shipper app, while
     * "com.branoro.annto.test" is a debug driver app.
     */
    public boolean isDebugPackageType() {
        String packageName = getPackageName();
        return packageName.equalsIgnoreCase("com.branoro.annto.ztbh.test") || packageName.equalsIgnoreCase("com.branoro.annto.test");
    }


    /**
     * 获取最后一次登录成功的用户名
     */
    public String getLastLoginUsername() {
        // Returns the value stored under the key "sys_last_login_uid" in the RyConfigBean
        // configuration.
        return mRyConfigBean.getConfiguration().getString("sys_last_login_uid");
    }

    //是否演示性调试
    private boolean mIsDemoDebugRun = false;

    public boolean isDemoDebugRun() {
        return mIsDemoDebugRun;
    }

    public void setIsDemoDebugRun(boolean isDemoDebugRun) {
        mIsDemoDebugRun = isDemoDebugRun;
    }
}
