// Stand-in for the plugin dispatcher of the vendor's Cordova fork: hands an H5 call (service, action,
// args JSON, callback id) to the plugin that res/xml/config.xml names for the service, e.g.
// <feature name="MideaCommonPlugin"><param name="android-package" value="com.branoro.plugin.MideaCommonPlugin"/></feature>,
// and reports an unknown service or action and any exception to the page as an error.
package org.apache.cordova;

import android.content.res.XmlResourceParser;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private final CordovaInterface cordova;
    private final CordovaWebView webView;
    private final Map<String, String> classes = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, int configResId) {
        this.webView = webView;
        this.cordova = cordova;
        XmlResourceParser xml = cordova.getWebActivity().getResources().getXml(configResId);
        try {
            String service = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    classes.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("config.xml", e);
        } finally {
            xml.close();
        }
    }

    public CordovaPlugin getPlugin(String service) throws Exception {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && classes.containsKey(service)) {
            plugin = (CordovaPlugin) Class.forName(classes.get(service)).newInstance();
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        try {
            CordovaPlugin plugin = getPlugin(service);
            if (plugin == null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            } else if (!plugin.execute(action, new JSONArray(rawArgs == null ? "[]" : rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (Exception e) {
            // Every failure, a malformed args JSON among them, reaches the page through error with
            // the exception's message, while upstream Apache Cordova answers a JSONException with
            // a JSON_EXCEPTION status instead.
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
