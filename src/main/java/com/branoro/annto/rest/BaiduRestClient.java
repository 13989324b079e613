package com.branoro.annto.rest;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.StringHttpMessageConverter;

/**
 * 百度地图逆地理编码
 */
@Rest(
        converters = {StringHttpMessageConverter.class}
)
public interface BaiduRestClient extends RestClientErrorHandling, RestClientRootUrl, RestClientSupport {

    /**
     * 坐标转地址
     *
     * @param ak       百度密钥
     * @param location 纬度,经度
     * @return JSON 文本，地址在 result.formatted_address
     */
    @Get(value = "/geocoder/v2/?ak={ak}&location={location}&output=json")
    String geocoderBaidu(String ak, String location);
}
