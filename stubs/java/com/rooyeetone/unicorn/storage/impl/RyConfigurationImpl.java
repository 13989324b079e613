// Stand-in for the Rooyee unicorn library's RyConfigurationImpl: RyConfiguration on
// SharedPreferences ("ry_configuration"), the user's jid stored beside the settings.
package com.rooyeetone.unicorn.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;

public class RyConfigurationImpl implements RyConfiguration {
    private static final String KEY_USER_JID = "sys_user_jid";

    private final SharedPreferences mPreferences;

    public RyConfigurationImpl(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("ry_configuration", Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    @Override
    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    @Override
    public String getUserJid() {
        return getString(KEY_USER_JID);
    }

    @Override
    public void setUserJid(String jid) {
        edit().putString(KEY_USER_JID, jid).apply();
    }

    @Override
    public Editor edit() {
        final SharedPreferences.Editor editor = mPreferences.edit();
        return new Editor() {
            @Override
            public Editor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            @Override
            public Editor putInt(String key, int value) {
                editor.putInt(key, value);
                return this;
            }

            @Override
            public Editor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
                return this;
            }

            @Override
            public void apply() {
                editor.apply();
            }
        };
    }
}
