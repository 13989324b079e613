/*
 * Declares the HTTP client that AndroidAnnotations implements, and each method becomes one request
 * under /api/v2. In GET paths, every {name} placeholder is filled from the method parameter with
 * the same name. POST methods send their request object as the body. register and
 * registerForEnterprise call the same endpoint; their only difference is that companyName and
 * inviteCode swap positions, so callers must pass arguments in each method's own order. The
 * inherited interfaces let callers set headers, cookies, an error handler and the RestTemplate.
 * They also let callers set the root URL, which every relative path depends on.
 */
package com.branoro.annto.rest;

import com.branoro.annto.rest.request.LoginRequest;
import com.branoro.annto.rest.request.UpdateLocationRequest;
import com.branoro.annto.rest.result.BaseResult;
import com.branoro.annto.rest.result.CheckCodeResult;
import com.branoro.annto.rest.result.DriverCarInfoListResult;
import com.branoro.annto.rest.result.DriverCarTypeListResult;
import com.branoro.annto.rest.result.DriverGoodsTypeListResult;
import com.branoro.annto.rest.result.LoginResult;
import com.branoro.annto.rest.result.PayUserIdResult;
import com.branoro.annto.rest.result.ProvinceCityResult;
import com.branoro.annto.rest.result.RegisterResult;
import com.branoro.annto.rest.result.UpdateLocatinResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * No rootUrl is given here, so setRootUrl must be called before the first request. Converters are
 * tried in the order listed. StringHttpMessageConverter returns the raw body for online, which is
 * declared as String. GsonHttpMessageConverter writes LoginRequest and UpdateLocationRequest as
 * JSON and parses every result class.
 */
@Rest(
        converters = {StringHttpMessageConverter.class, GsonHttpMessageConverter.class}
)
public interface AnntoRestClient extends RestClientErrorHandling, RestClientHeaders, RestClientRootUrl, RestClientSupport {

    /**
     * 验证码
     *
     * @param mobile
     * @return
     */
    @Get(value = "/api/v2/core/checkCode?mobile={mobile}&jsonpcallback=")
    @Accept(value = "application/json")
    CheckCodeResult checkCode(String mobile);


    /**
     * 登录
     *
     * @param request
     * @return
     */

    @Post(value = "/api/v2/core/login")
    @Accept(value = "application/json")
    LoginResult login(LoginRequest request);

    /**
     * 注册
     *
     * @param checkCodeId
     * @param ztbAccount
     * @param password
     * @param checkCode
     * @param role
     * @param inviteCode  邀请码
     * @param companyName 公司名称
     * @param signSrc
     * @param random
     * @return
     */
    @Get(value = "/api/v2/core/regist?checkCodeId={checkCodeId}&ztbAccount={ztbAccount}" +
            "&password={password}&checkCode={checkCode}&role={role}&inviteCode={inviteCode}&companyName={companyName}&signSrc={signSrc}&random={random}&jsonpcallback=")
    @Accept(value = "application/json")
    RegisterResult register(String checkCodeId, String ztbAccount, String password, String checkCode, String role, String inviteCode, String companyName, String signSrc, String random);

    /**
     * 企业注册
     *
     * @param checkCodeId
     * @param ztbAccount
     * @param password
     * @param checkCode
     * @param role
     * @param companyName 公司名称
     * @param inviteCode
     * @param signSrc
     * @param random
     * @return
     */
    @Get(value = "/api/v2/core/regist?checkCodeId={checkCodeId}&ztbAccount={ztbAccount}" +
            "&password={password}&checkCode={checkCode}&role={role}&companyName={companyName}&inviteCode={inviteCode}&signSrc={signSrc}&random={random}&jsonpcallback=")
    @Accept(value = "application/json")
    RegisterResult registerForEnterprise (String checkCodeId, String ztbAccount, String password, String checkCode, String role, String companyName, String inviteCode, String signSrc, String random);

    /**
     * 找回密码
     *
     * @param checkCodeId
     * @param checkCode
     * @param ztbAccount
     * @param signSrc
     * @param random
     * @return
     */
    @Get(value = "/api/v2/core/findPass?checkCodeId={checkCodeId}&checkCode={checkCode}&ztbAccount={ztbAccount}&signSrc={signSrc}&random={random}&jsonpcallback=")
    @Accept(value = "application/json")
    BaseResult retrievePassword(String checkCodeId, String checkCode, String ztbAccount, String signSrc, String random);

    /**
     * 设置在线/离线接口
     *
     * @param ztbAccountId 账号ID
     * @param online       在线状态
     * @param version      版本号
     * @param device       设备ID
     * @param mobileType   手机类型
     * @return
     */
    @Get(value = "/api/v2/core/online?ztbAccountId={ztbAccountId}&online={online}&version={version}&device={device}&mobileType={mobileType}")
    @Accept(value = "application/json")
    String online(String ztbAccountId, String online, String version, String device, String mobileType);

    /**
     * 获取车辆信息
     *
     * @return
     */
    @Get(value = "/api/v2/data/getCarInfoList?jsonpcallback=")
    @Accept(value = "application/json")
    DriverCarInfoListResult getCarInfoList();

    /**
     * 获取车类型信息
     *
     * @return
     */
    @Get(value = "/api/v2/data/getCarTypeList?jsonpcallback=")
    @Accept(value = "application/json")
    DriverCarTypeListResult getCarTypeList();

    /**
     * 获取货物类型信息
     *
     * @return
     */
    @Get(value = "/api/v2/data/getGoodsTypeList?jsonpcallback=")
    @Accept(value = "application/json")
    DriverGoodsTypeListResult getGoodsTypeList();


    /**
     * 获取省市信息
     *
     * @return
     */
    @Get(value = "/api/v2/data/getProvinceCities?jsonpcallback=")
    @Accept(value = "application/json")
    ProvinceCityResult getProvinceCities();


    /**
     * 上传用户位置
     *
     * @param request
     * @return
     */
    @Post(value = "/api/v2/data/updateUserLocation")
    @Accept(value = "application/json")
    UpdateLocatinResult updateUserLocation(UpdateLocationRequest request);


    /**
     * 获取账户 payUserId
     *
     * @param ztbAccount 账户名
     * @return
     */
    @Get(value = "/api/v2/order/getPayUserId?ztbAccount={ztbAccount}")
    @Accept(value = "application/json")
    PayUserIdResult getPayUserId(String ztbAccount);

}
