package com.branoro.annto;

import android.content.Intent;

import com.branoro.annto.activity.ModuleWebActivity_;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.rest.AnntoRestClient;
import com.branoro.annto.tools.PasswordUtils;

import org.apache.cordova.CordovaWebView;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a logged-in account, a module page in the H5 host, and a page's cordova.exec calls. */
public final class H5Calls {
    public static final String PASSWORD = "secret1";
    private static int sCalls;

    private H5Calls() {
    }

    /** Registers a new account of the build's role on the stand-in server and logs it in through AnntoLoginBean_. */
    public static String login(AnntoApplication app, StubServer server) {
        String mobile = String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
        AnntoRestClient client = app.getAnntoRestClient();
        String id = client.checkCode(mobile).getData().getCheckCodeId();
        String code = server.lastCode(mobile);
        String sign = PasswordUtils.encrypt("checkCodeId=" + id + "ztbAccount=" + mobile + "checkCode=" + code + "123456");
        client.register(id, mobile, PasswordUtils.encrypt(mobile, PASSWORD), code, app.getRoleId(), "", "", sign, "123456");
        AnntoLoginBean_.getInstance_(app).login(mobile, PASSWORD, false);
        for (int i = 0; i < 20 && !app.isLogin(); i++) {
            Screens.settle(1);
        }
        return mobile;
    }

    /** Opens the module page of the given identifier in the H5 host, as the app area does. */
    public static ModuleWebActivity_ open(AnntoApplication app, String identifier) {
        return Screens.launch(new Intent(app, ModuleWebActivity_.class).putExtra("from", "main")
                .putExtra("identifier", identifier));
    }

    /**
     * Hands a page's cordova.exec(service, action, args) to the host's PluginManager and returns the
     * callback the host sent back to the page within the given seconds, or null.
     */
    public static String exec(ModuleWebActivity_ host, String service, String action, String args, int seconds) {
        String id = service + (sCalls++);
        CordovaWebView webView = (CordovaWebView) host.findViewById(R.id.webView);
        webView.getPluginManager().exec(service, action, id, args);
        return answer(host, id, seconds);
    }

    /** The callback the host last sent to the page for the given call, waiting up to the given seconds. */
    public static String answer(ModuleWebActivity_ host, String id, int seconds) {
        CordovaWebView webView = (CordovaWebView) host.findViewById(R.id.webView);
        for (int i = 0; i <= seconds; i++) {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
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
        return js.split(",")[1].equals("true");
    }

    /** The answer's message as JavaScript source. */
    public static String msg(String js) {
        int start = js.indexOf(',', js.indexOf(',', js.indexOf(',') + 1) + 1) + 1;
        return js.substring(start, js.lastIndexOf(','));
    }
}
