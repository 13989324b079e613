/*
 * Sends the Baidu reverse-geocoding GET through a RestTemplate whose only converter is a
 * StringHttpMessageConverter, so the answer comes back as raw JSON text. The request URL is the
 * root URL followed by the fixed path, and ak and location are filled in from a map by name.
 * Failures that arrive as Spring's NestedRuntimeException go to the error handler when one is set;
 * otherwise they propagate to the caller.
 */
package com.branoro.annto.rest;

import android.content.Context;

import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate-backed BaiduRestClient. With an error handler set, a failed request is handed to it
 * and null is returned.
 */
public final class BaiduRestClient_
    implements BaiduRestClient
{

    private String rootUrl;
    private RestTemplate restTemplate;
    private RestErrorHandler restErrorHandler;

    public BaiduRestClient_(Context context) {
        // Stays empty until setRootUrl is called, so before then the request path has no host.
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing first leaves the string converter as the only one, so a String.class response
        // is read as plain text.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public String geocoderBaidu(String ak, String location) {
        // The keys must match the {ak} and {location} placeholders, which RestTemplate expands and
        // encodes; for example, location "30.5,114.3" fills {location}.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("ak", ak);
        urlVariables.put("location", location);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(new HttpHeaders());
        try {
            return restTemplate.exchange(rootUrl.concat("/geocoder/v2/?ak={ak}&location={location}&output=json"), HttpMethod.GET, requestEntity, String.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement template is used as given, with its own converters.
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler handler) {
        this.restErrorHandler = handler;
    }

}
