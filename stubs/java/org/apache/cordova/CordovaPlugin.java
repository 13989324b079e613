// Stand-in for CordovaPlugin of the vendor's Cordova fork: the base class of the H5 plugins named in
// res/xml/config.xml. PluginManager creates one per service and calls initialize before execute.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Unlike Cordova's CordovaPlugin, no pluginInitialize() hook is called once the fields are
        // set.
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * @return false when the action is not known to this plugin
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
