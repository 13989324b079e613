/*
 * Drives the ModuleWebActivity_ host in tests. open launches it with from, identifier and url
 * extras, and exec hands a call to Cordova's PluginManager under a numbered callback id. answer
 * then polls the last JavaScript the shadowed web view evaluated until it mentions that id. ok and
 * msg split that JavaScript at commas.
 */
package com.branoro.annto;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.activity.ModuleWebActivity_;

import org.apache.cordova.CordovaWebView;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a module page in the H5 host, and a page's cordova.exec calls. */
public final class H5Calls {
    /**
     * Shared call counter: ids are the service plus the counter, e.g. Device0, then Device1, so
     * lastId is right only if no other exec ran since.
     */
    private static int sCalls;

    private H5Calls() {
    }

    /** Opens the H5 host as the app does: a module page by identifier, or a web page by url. */
    public static ModuleWebActivity_ open(AnntoApplication app, String from, String identifier, String url) {
        return Screens.launch(new Intent(app, ModuleWebActivity_.class).putExtra("from", from)
                .putExtra("identifier", identifier).putExtra("url", url));
    }

    public static CordovaWebView webView(Activity host) {
        return (CordovaWebView) host.findViewById(R.id.webView);
    }

    /**
     * Hands a page's cordova.exec(service, action, args) to the host's PluginManager and returns the
     * callback the host sent back to the page within the given seconds, or null.
     */
    public static String exec(Activity host, String service, String action, String args, int seconds) {
        String id = service + (sCalls++);
        webView(host).getPluginManager().exec(service, action, id, args);
        return answer(host, id, seconds);
    }

    /** The callback the host last sent to the page for the given call, waiting up to the given seconds. */
    public static String answer(Activity host, String id, int seconds) {
        // Checks up to seconds+1 times with a simulated second between. Only the last evaluated
        // script is seen, so an answer already overwritten by a later script is not found.
        for (int i = 0; i <= seconds; i++) {
            String js = shadowOf(webView(host)).getLastEvaluatedJavascript();
            // The id is matched inside quotes, so Device1 does not match a callback for Device10.
            if (js != null && js.contains("\"" + id + "\"")) {
                return js;
            }
            Screens.settle(1);
        }
        return null;
    }

    /** The callback id of the last call to the service. */
    public static String lastId(String service) {
        return service + (sCalls - 1);
    }

    /** Whether the answer is a success (else an error). */
    public static boolean ok(String js) {
        // Takes the second comma-separated field; e.g. cb("Device0",true,1,["m"],false) yields
        // "true".
        return js.split(",")[1].equals("true");
    }

    /** The answer's message as JavaScript source. */
    public static String msg(String js) {
        // Starts after the third comma and ends at the last one; for
        // cb("Device0",true,1,["m"],false) the result is ["m"], and any commas inside the message
        // are kept.
        int start = js.indexOf(',', js.indexOf(',', js.indexOf(',') + 1) + 1) + 1;
        return js.substring(start, js.lastIndexOf(','));
    }
}
