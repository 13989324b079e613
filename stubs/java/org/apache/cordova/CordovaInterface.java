// Stand-in for CordovaInterface of the vendor's Cordova fork (getWebActivity() is the fork's name for
// the hosting activity). Implemented by the H5 host, ModuleWebActivity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

    Activity getWebActivity();

    /**
     * Starts an activity and hands its result to the given plugin's onActivityResult.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);
}
