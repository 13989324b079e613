/*
 * Handles two Cordova calls: getBase64s reads each file path from the page and answers {"base64":
 * [...]} with one Base64 string per path, in the same order, and showFeedback opens a feedback
 * screen by intent action. execute refreshes both fields on every call. Each path argument goes
 * through getRealPath, then readFile.
 */
package com.branoro.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.branoro.common.config.URL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaSalePlugin extends CordovaPlugin {

    CallbackContext mCallbackContext;
    Context mContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean handled = false;
        // Returns false for a null callback, an empty action or any other action; it returns true
        // only for the two handled actions.
        if (callbackContext == null || TextUtils.isEmpty(action)) {
            return false;
        }
        this.mCallbackContext = callbackContext;
        this.mContext = cordova.getWebActivity().getBaseContext();

        if (action.equals("getBase64s")) {
            handled = true;
            if (args != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("base64", getBase64s(args));
                    callbackContext.success(json);
                } catch (IOException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if ("showFeedback".equals(action)) {
            handled = true;
            Intent intent = new Intent(URL.APP_PACKAGENAME + ".FeedbackActiviy");
            cordova.getWebActivity().startActivity(intent);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private JSONArray getBase64s(JSONArray args) throws IOException {
        int count = args.length();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < count; i++) {
            String path = getRealPath(args.optString(i));
            jsonArray.put(readFile(path));
        }
        return jsonArray;
    }

    private String getRealPath(String path) {
        String returnPath = "";
        // Only the text before the last '?' is kept, so the query is cut after the scheme has been
        // removed.
        if (path.lastIndexOf('?') != -1) {
            path = path.replaceAll("file://", "");
            path = path.replaceAll("content://", "");
            returnPath = path.substring(0, path.lastIndexOf('?'));
        } else {
            path = path.replaceAll("file://", "");
            path = path.replaceAll("content://", "");
            returnPath = path;
        }
        return returnPath;
    }

    private String readFile(String path) throws IOException {
        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        // The buffer is sized to the file's length. Base64.DEFAULT inserts line breaks into the
        // encoded output.
        byte[] buffer = new byte[(int) file.length()];
        inputStream.read(buffer);
        inputStream.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
