/*
 * Implements each REST call as a path template with a map of named variables, passed to one
 * private exchange helper. The helper sends the request through the shared RestTemplate and
 * returns the parsed body. GET calls carry their data in the query string, while login and
 * updateUserLocation send a request object as the body. setRootUrl sets the prefix of every path,
 * and setRestTemplate and setRestErrorHandler change how all later calls are sent and how failures
 * surface.
 */
package com.branoro.annto.rest;

import android.content.Context;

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

import java.util.Collections;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate-backed AnntoRestClient. Every method asks for application/json. Headers, cookies
 * and authentication are only stored, since no method requires them. With an error handler set,
 * a failed request is handed to it and the method returns null; without one the exception is
 * thrown.
 */
public final class AnntoRestClient_
    implements AnntoRestClient
{

    /**
     * Joined to each path by plain concatenation; since every path starts with a slash, a root
     * that ends with one yields a double slash before api.
     */
    private String rootUrl;
    private RestTemplate restTemplate;
    /**
     * Null until setRestErrorHandler is called; exchange reads it on each failure to choose
     * between returning null and rethrowing.
     */
    private RestErrorHandler restErrorHandler;
    private HashMap<String, String> availableHeaders;
    private HashMap<String, String> availableCookies;
    private HttpAuthentication authentication;

    public AnntoRestClient_(Context context) {
        rootUrl = "";
        availableHeaders = new HashMap<String, String>();
        availableCookies = new HashMap<String, String>();
        restTemplate = new RestTemplate();
        // Clearing first leaves exactly two converters in this order. The string converter reads
        // String results such as online's, and Gson reads the JSON result classes and writes the
        // POST request objects.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public CheckCodeResult checkCode(String mobile) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // RestTemplate fills {mobile} from this map by name and encodes the value, so callers pass
        // the number as is.
        urlVariables.put("mobile", mobile);
        return exchange("/api/v2/core/checkCode?mobile={mobile}&jsonpcallback=", HttpMethod.GET, null, CheckCodeResult.class, urlVariables);
    }

    @Override
    public LoginResult login(LoginRequest request) {
        // Sent as a POST: Gson writes the request as the JSON body, and the path has no
        // placeholders, so the map is empty.
        return exchange("/api/v2/core/login", HttpMethod.POST, request, LoginResult.class, new HashMap<String, Object>());
    }

    @Override
    public RegisterResult register(String checkCodeId, String ztbAccount, String password, String checkCode, String role, String inviteCode, String companyName, String signSrc, String random) {
        // The seven shared variables come from registerVariables; inviteCode and companyName are
        // added here because the path names every placeholder and each one needs a key.
        HashMap<String, Object> urlVariables = registerVariables(checkCodeId, ztbAccount, password, checkCode, role, signSrc, random);
        urlVariables.put("inviteCode", inviteCode);
        urlVariables.put("companyName", companyName);
        return exchange("/api/v2/core/regist?checkCodeId={checkCodeId}&ztbAccount={ztbAccount}&password={password}&checkCode={checkCode}&role={role}&inviteCode={inviteCode}&companyName={companyName}&signSrc={signSrc}&random={random}&jsonpcallback=", HttpMethod.GET, null, RegisterResult.class, urlVariables);
    }

    @Override
    public RegisterResult registerForEnterprise(String checkCodeId, String ztbAccount, String password, String checkCode, String role, String companyName, String inviteCode, String signSrc, String random) {
        // Same endpoint and variables as register, but companyName and inviteCode swap places in
        // both the parameter list and the query string. Callers moving between the two methods
        // must swap those arguments too.
        HashMap<String, Object> urlVariables = registerVariables(checkCodeId, ztbAccount, password, checkCode, role, signSrc, random);
        urlVariables.put("companyName", companyName);
        urlVariables.put("inviteCode", inviteCode);
        return exchange("/api/v2/core/regist?checkCodeId={checkCodeId}&ztbAccount={ztbAccount}&password={password}&checkCode={checkCode}&role={role}&companyName={companyName}&inviteCode={inviteCode}&signSrc={signSrc}&random={random}&jsonpcallback=", HttpMethod.GET, null, RegisterResult.class, urlVariables);
    }

    /**
     * Builds the variable map shared by both register methods, keyed by the placeholder names in
     * their paths.
     */
    private HashMap<String, Object> registerVariables(String checkCodeId, String ztbAccount, String password, String checkCode, String role, String signSrc, String random) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("checkCodeId", checkCodeId);
        urlVariables.put("ztbAccount", ztbAccount);
        urlVariables.put("password", password);
        urlVariables.put("checkCode", checkCode);
        urlVariables.put("role", role);
        urlVariables.put("signSrc", signSrc);
        urlVariables.put("random", random);
        return urlVariables;
    }

    @Override
    public BaseResult retrievePassword(String checkCodeId, String checkCode, String ztbAccount, String signSrc, String random) {
        // Five placeholders in the path, one map entry each; a key missing here would leave its
        // placeholder unfilled.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("checkCodeId", checkCodeId);
        urlVariables.put("checkCode", checkCode);
        urlVariables.put("ztbAccount", ztbAccount);
        urlVariables.put("signSrc", signSrc);
        urlVariables.put("random", random);
        return exchange("/api/v2/core/findPass?checkCodeId={checkCodeId}&checkCode={checkCode}&ztbAccount={ztbAccount}&signSrc={signSrc}&random={random}&jsonpcallback=", HttpMethod.GET, null, BaseResult.class, urlVariables);
    }

    @Override
    public String online(String ztbAccountId, String online, String version, String device, String mobileType) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("ztbAccountId", ztbAccountId);
        urlVariables.put("online", online);
        urlVariables.put("version", version);
        urlVariables.put("device", device);
        urlVariables.put("mobileType", mobileType);
        // The result type is String, so the string converter returns the raw response text without
        // parsing it.
        return exchange("/api/v2/core/online?ztbAccountId={ztbAccountId}&online={online}&version={version}&device={device}&mobileType={mobileType}", HttpMethod.GET, null, String.class, urlVariables);
    }

    @Override
    public DriverCarInfoListResult getCarInfoList() {
        // The list calls take no variables, so an empty map is passed with a path that has no
        // placeholders.
        return exchange("/api/v2/data/getCarInfoList?jsonpcallback=", HttpMethod.GET, null, DriverCarInfoListResult.class, new HashMap<String, Object>());
    }

    @Override
    public DriverCarTypeListResult getCarTypeList() {
        return exchange("/api/v2/data/getCarTypeList?jsonpcallback=", HttpMethod.GET, null, DriverCarTypeListResult.class, new HashMap<String, Object>());
    }

    @Override
    public DriverGoodsTypeListResult getGoodsTypeList() {
        return exchange("/api/v2/data/getGoodsTypeList?jsonpcallback=", HttpMethod.GET, null, DriverGoodsTypeListResult.class, new HashMap<String, Object>());
    }

    @Override
    public ProvinceCityResult getProvinceCities() {
        return exchange("/api/v2/data/getProvinceCities?jsonpcallback=", HttpMethod.GET, null, ProvinceCityResult.class, new HashMap<String, Object>());
    }

    @Override
    public UpdateLocatinResult updateUserLocation(UpdateLocationRequest request) {
        // POST whose body is the request object, written as JSON by Gson.
        return exchange("/api/v2/data/updateUserLocation", HttpMethod.POST, request, UpdateLocatinResult.class, new HashMap<String, Object>());
    }

    @Override
    public PayUserIdResult getPayUserId(String ztbAccount) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("ztbAccount", ztbAccount);
        // The account fills the single {ztbAccount} placeholder.
        return exchange("/api/v2/order/getPayUserId?ztbAccount={ztbAccount}", HttpMethod.GET, null, PayUserIdResult.class, urlVariables);
    }

    /**
     * Every call goes through here. It sends headers that accept only application/json, wraps the
     * body (null for GET) in an entity, and fills the path placeholders from urlVariables. Only
     * the response body is returned; status and headers are dropped.
     */
    private <T> T exchange(String path, HttpMethod method, Object body, Class<T> responseType, HashMap<String, Object> urlVariables) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(body, httpHeaders);
        try {
            return restTemplate.exchange(rootUrl.concat(path), method, requestEntity, responseType, urlVariables).getBody();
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
    public String getCookie(String name) {
        // Reads only the local map; a name never set gives null.
        return availableCookies.get(name);
    }

    @Override
    public void setCookie(String name, String value) {
        availableCookies.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        return availableHeaders.get(name);
    }

    @Override
    public void setHeader(String name, String value) {
        // A later set with the same name replaces the earlier value.
        availableHeaders.put(name, value);
    }

    @Override
    public void setAuthentication(HttpAuthentication auth) {
        authentication = auth;
    }

    @Override
    public void setHttpBasicAuth(String user, String password) {
        // Replaces any earlier authentication, bearer or basic.
        authentication = new HttpBasicAuthentication(user, password);
    }

    @Override
    public void setBearerAuth(final String token) {
        authentication = new HttpAuthentication() {


            @Override
            public String getHeaderValue() {
                // The header value is "Bearer " followed by the token exactly as given, so token
                // abc gives "Bearer abc".
                return ("Bearer "+ token);
            }

        }
        ;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        // Affects only calls made after this, since each call reads rootUrl when it runs.
        this.rootUrl = rootUrl;
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // The new template is used as supplied, so the two converters set in the constructor apply
        // only if it carries its own.
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler handler) {
        // Passing null restores the behaviour of rethrowing failures.
        this.restErrorHandler = handler;
    }

}
