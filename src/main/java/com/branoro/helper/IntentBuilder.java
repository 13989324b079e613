/*
 * Builds implicit intents for the app's screens through one helper that sets the action and pins
 * the package. Each public method then adds only the extras that its screen is given, and the
 * caller starts the intent.
 */
package com.branoro.helper;

import android.content.Intent;

import com.branoro.common.config.URL;
import com.branoro.model.MessageInfo;

/**
 * Intents that name their screens by action, URL.APP_PACKAGENAME + ".<Screen>", as the manifest
 * declares them. Setting, my info and unlock are screens this program does not hold.
 */
public class IntentBuilder {

    private static Intent build(String screen) {
        Intent intent = new Intent(URL.APP_PACKAGENAME + "." + screen);
        // Pinning the package keeps the intent from resolving to another app that declares the
        // same action.
        intent.setPackage(URL.APP_PACKAGENAME);
        return intent;
    }

    public static Intent buildMain(String from) {
        return build("MainActivity").putExtra("from", from);
    }

    public static Intent buildModuleWeb(String from, String identifier) {
        return build("ModuleWebActivity").putExtra("from", from).putExtra("identifier", identifier);
    }

    /**
     * The chooser here offers every installed module for a single choice, so the arguments add
     * nothing to the intent.
     */
    public static Intent buildModuleChooser(boolean multiple, String categoryId) {
        return build("ModuleChooserActivity");
    }

    public static Intent buildUnlock() {
        return build("UnlockActivity");
    }

    public static Intent buildSetting() {
        return build("SettingActivity");
    }

    public static Intent buildMyInfo() {
        return build("MyInfoActivity");
    }

    public static Intent buildSettingAbout() {
        return build("AboutActivity");
    }

    public static Intent buildNotConnectMessageActivity() {
        return build("MessageActivity");
    }

    public static Intent buildNotConnectMessageListActivity(MessageInfo info) {
        // The message goes in through its Serializable interface, so every field, including the
        // nested user, must itself be serializable.
        return build("MessageListActivity").putExtra("message_info", info);
    }
}
