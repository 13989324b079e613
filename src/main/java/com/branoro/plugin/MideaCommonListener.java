/*
 * Lists the callbacks a host screen provides so a web page can change the screen's title, menu and
 * float, navigate, log events and report login.
 */
package com.branoro.plugin;

import java.util.HashMap;

/**
 * Host side of MideaCommonPlugin: the screen hosting the H5 page implements it (the plugin casts
 * its CordovaInterface to it).
 */
public interface MideaCommonListener {
    void showMenu();

    void showTitle();

    void hideTitle();

    void exit();

    void goBack();

    void logout();

    void showFloat();

    void hideFloat();

    /**
     * The page's event log: key-value attributes and a duration.
     */
    void umengEvent(HashMap<String, String> attributes, int duration);

    /**
     * Receives the page's login result as a raw string; parsing it is left to the host.
     */
    void h5LoginCallBack(String result);
}
