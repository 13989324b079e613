package com.branoro.rest;

import com.branoro.rest.result.AppResult;
import com.branoro.rest.result.VersionResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * 核心服务器：版本检查与服务号模块列表
 */
@Rest(
        converters = {StringHttpMessageConverter.class, GsonHttpMessageConverter.class}
)
public interface MdRestClient extends RestClientErrorHandling, RestClientRootUrl, RestClientSupport {

    /**
     * 最新版本
     *
     * @param platform    平台 android
     * @param appKey
     * @param packageName 应用包名
     * @return
     */
    @Get(value = "/app/version?platform={platform}&appKey={appKey}&packageName={packageName}")
    @Accept(value = "application/json")
    VersionResult getVersionUpdate(String platform, String appKey, String packageName);

    /**
     * 服务号的全部模块
     *
     * @param uid
     * @param appKey
     * @param appVersion
     * @param platform
     * @param sessionKey
     * @return
     */
    @Get(value = "/app/modules?uid={uid}&appKey={appKey}&appVersion={appVersion}&platform={platform}&sessionKey={sessionKey}")
    @Accept(value = "application/json")
    AppResult getAllModule(String uid, String appKey, String appVersion, String platform, String sessionKey);
}
