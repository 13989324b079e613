// Stand-in for CordovaWebView of the vendor's Cordova fork: the WebView of the H5 host. Its page
// loads the bridge with <script src="cordova.js"></script> (served here, no file needed) and calls
// cordova.exec(success, fail, service, action, args); the call reaches PluginManager.exec on the
// main thread and the answer comes back through cordova.callbackFromNative.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

public class CordovaWebView extends WebView {
    static final String BRIDGE_JS = "window.cordova={cb:{},n:0,"
            + "exec:function(s,f,svc,act,args){var id=svc+(cordova.n++);cordova.cb[id]={s:s,f:f};"
            + "cordovaNative.exec(svc,act,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,st,msg,keep){var c=cordova.cb[id];if(!c)return;"
            + "var fn=ok?c.s:c.f;if(!keep)delete cordova.cb[id];if(fn)fn(msg);}};";

    private PluginManager pluginManager;

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public void init(final CordovaInterface cordova, int configResId) {
        pluginManager = new PluginManager(this, cordova, configResId);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.endsWith("/cordova.js")) {
                    return new WebResourceResponse("application/javascript", "UTF-8",
                            new ByteArrayInputStream(BRIDGE_JS.getBytes()));
                }
                return null;
            }
        });
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(final String service, final String action, final String callbackId, final String args) {
                cordova.getWebActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pluginManager.exec(service, action, callbackId, args);
                    }
                });
            }
        }, "cordovaNative");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        // The keep argument is always false, so the page drops its callback after the first
        // answer; Cordova passes the result's keepCallback here.
        final String js = "cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK.ordinal()) + "," + result.getStatus() + ","
                + result.getMessage() + ",false);";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        destroy();
    }
}
