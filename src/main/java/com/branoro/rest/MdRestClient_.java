/*
 * Implements the REST client interface over Spring's RestTemplate. Each endpoint method packs its
 * arguments into a map of URL template variables and passes the path template to one shared GET
 * helper, which prefixes the root URL, asks for JSON and converts the body with the configured
 * converters. The root starts empty, so setRootUrl must be called before any request.
 * setRestTemplate replaces the template together with its converters.
 */
package com.branoro.rest;

import android.content.Context;

import com.branoro.rest.result.AppResult;
import com.branoro.rest.result.VersionResult;

import java.util.Collections;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate-backed MdRestClient. With an error handler set, a failed request is handed to it
 * and the method returns null; without one the exception is thrown.
 */
public final class MdRestClient_
    implements MdRestClient
{

    private String rootUrl;
    private RestTemplate restTemplate;
    private RestErrorHandler restErrorHandler;

    public MdRestClient_(Context context) {
        // Until setRootUrl is called, the request URL is just the bare relative path.
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing the defaults leaves exactly two converters: text bodies as String, and JSON
        // bodies through Gson into the result classes.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public VersionResult getVersionUpdate(String platform, String appKey, String packageName) {
        // Keys must match the {names} in the path; RestTemplate expands them and URL-encodes the
        // values.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("platform", platform);
        urlVariables.put("appKey", appKey);
        urlVariables.put("packageName", packageName);
        return get("/app/version?platform={platform}&appKey={appKey}&packageName={packageName}", VersionResult.class, urlVariables);
    }

    @Override
    public AppResult getAllModule(String uid, String appKey, String appVersion, String platform, String sessionKey) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("uid", uid);
        urlVariables.put("appKey", appKey);
        urlVariables.put("appVersion", appVersion);
        urlVariables.put("platform", platform);
        urlVariables.put("sessionKey", sessionKey);
        return get("/app/modules?uid={uid}&appKey={appKey}&appVersion={appVersion}&platform={platform}&sessionKey={sessionKey}", AppResult.class, urlVariables);
    }

    private <T> T get(String path, Class<T> responseType, HashMap<String, Object> urlVariables) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Sends Accept: application/json, matching the interface's @Accept.
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        try {
            // getBody drops the status and headers; a 4xx or 5xx response throws instead, through
            // RestTemplate's default error handler.
            return restTemplate.exchange(rootUrl.concat(path), HttpMethod.GET, requestEntity, responseType, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            // NestedRuntimeException covers RestClientException, so network failures, HTTP errors
            // and conversion errors all arrive here.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                // With a handler set, null is the only sign of failure the caller sees, so results
                // must be checked for null.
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
        // The new template is used as given; the two converters set in the constructor do not
        // carry over to it.
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler handler) {
        // Passing null makes failed requests throw to the caller again.
        this.restErrorHandler = handler;
    }

}
