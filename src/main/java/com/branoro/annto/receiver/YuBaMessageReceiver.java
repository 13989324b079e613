/*
 * Only message-received broadcasts are acted on: the MQTT_MSG string extra is handed to the
 * YuBaBean_ singleton. Presence, connect and disconnect actions are matched but ignored.
 */
package com.branoro.annto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.annto.bean.YuBaBean_;

import io.yunba.android.manager.YunBaManager;

public class YuBaMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(YunBaManager.MESSAGE_RECEIVED_ACTION, action)) {
            // If the extra is absent this is null, and it is still passed on unchanged.
            String message = intent.getStringExtra(YunBaManager.MQTT_MSG);

            YuBaBean_.getInstance_(context).receiveMessage(message);
        } else if (TextUtils.equals(YunBaManager.PRESENCE_RECEIVED_ACTION, action)) {

        } else if (TextUtils.equals(YunBaManager.MESSAGE_CONNECTED_ACTION, action)) {

        } else if (TextUtils.equals(YunBaManager.MESSAGE_DISCONNECTED_ACTION, action)) {

        }
    }
}
