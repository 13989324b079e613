// Stand-in for the Rooyee unicorn library's RyConfiguration: the app's stored settings and the
// current user's jid (RyConfigurationImpl keeps them in SharedPreferences).
package com.rooyeetone.unicorn.storage.interfaces;

public interface RyConfiguration {

    /** @return the value, or "" when unset */
    String getString(String key);

    /** @return the value, or 0 when unset */
    int getInt(String key);

    /** @return the value, or false when unset */
    boolean getBoolean(String key);

    String getUserJid();

    void setUserJid(String jid);

    Editor edit();

    interface Editor {
        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putBoolean(String key, boolean value);

        void apply();
    }
}
