// Stand-in for the YunBa push SDK's YunBaManager. No push server is reached: start/stop/resume,
// alias and topic subscriptions are kept here and every request is answered locally through its
// paho IMqttActionListener. A pushed message is an ordinary broadcast with action
// MESSAGE_RECEIVED_ACTION and the message JSON under MQTT_MSG (YuBaMessageReceiver takes it).
package io.yunba.android.manager;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class YunBaManager {
    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    public static final String PRESENCE_RECEIVED_ACTION = "io.yunba.android.PRESENCE_RECEIVED_ACTION";
    public static final String MESSAGE_CONNECTED_ACTION = "io.yunba.android.MESSAGE_CONNECTED_ACTION";
    public static final String MESSAGE_DISCONNECTED_ACTION = "io.yunba.android.MESSAGE_DISCONNECTED_ACTION";
    public static final String MQTT_MSG = "message";

    private static boolean sStopped = true;
    private static String sAlias;
    private static final Set<String> sTopics = new HashSet<String>();

    public static synchronized void start(Context context) {
        sStopped = false;
    }

    public static synchronized void resume(Context context) {
        sStopped = false;
    }

    public static synchronized void stop(Context context) {
        sStopped = true;
    }

    public static synchronized boolean isStopped(Context context) {
        return sStopped;
    }

    public static void setAlias(Context context, String alias, IMqttActionListener listener) {
        synchronized (YunBaManager.class) {
            sAlias = alias;
        }
        answer(listener);
    }

    public static synchronized String getAlias(Context context) {
        return sAlias;
    }

    public static void subscribe(Context context, String[] topics, IMqttActionListener listener) {
        synchronized (YunBaManager.class) {
            sTopics.addAll(Arrays.asList(topics));
        }
        answer(listener);
    }

    public static void unsubscribe(Context context, String[] topics, IMqttActionListener listener) {
        synchronized (YunBaManager.class) {
            sTopics.removeAll(Arrays.asList(topics));
        }
        answer(listener);
    }

    public static synchronized Set<String> getTopics(Context context) {
        return new HashSet<String>(sTopics);
    }

    /**
     * Answers on the caller's thread before the request returns, with a null token; the YunBa SDK
     * answers later, once its server replies.
     */
    private static void answer(IMqttActionListener listener) {
        if (listener == null) {
            return;
        }
        if (isStopped(null)) {
            listener.onFailure(null, new IllegalStateException("push service stopped"));
        } else {
            listener.onSuccess(null);
        }
    }
}
