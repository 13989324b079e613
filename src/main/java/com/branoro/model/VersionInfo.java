/*
 * Carries the version check result parsed from JSON by Gson. It has no ORMLite annotations and is
 * never stored, and only hasNewVersion adds logic over the getters.
 */
package com.branoro.model;

import com.branoro.common.config.URL;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The core server's answer on the newest app version. bundle is the APK's download bundle.
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private int build;
    private String releaseNote;
    /**
     * A missing forceUpdate parses as false, and a missing build as 0.
     */
    private boolean forceUpdate;
    private String bundle;

    /**
     * True when the server's build is above the running app's build.
     */
    public boolean hasNewVersion() {
        // Compares build numbers, not version strings: a server build of 12 against an app build
        // of 11 is new, while 11 against 11 is not.
        return build > URL.APP_BUILD;
    }

    public String getVersion() {
        return version;
    }

    public int getBuild() {
        return build;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
