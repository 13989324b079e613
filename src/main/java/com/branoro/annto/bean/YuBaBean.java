/*
 * Turns incoming push payloads into stored messages and system notifications, and manages the
 * YunBa push subscription for the current user. receiveMessage parses the JSON, tags the message
 * with the login user, and extends its identifier from the extras. It picks a title by message
 * type, saves the row through messageDao, then counts the message and shows a notification before
 * posting a change event. The count and notification-id maps are shared state, touched only in
 * synchronized methods; the clear methods reset them. subscribe fills mTopic, which unsubscribe
 * later reads, so subscribe has to run first for topics to be released.
 */
package com.branoro.annto.bean;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.activity.MessageActivity_;
import com.branoro.bean.BaseBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.StringUtil;
import com.branoro.database.MessageDao;
import com.branoro.database.ModuleDao;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;

import de.greenrobot.event.EventBus;

import io.yunba.android.manager.YunBaManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONObject;

/**
 * Singleton scope means every caller shares one instance, so the per-identifier counts and
 * notification ids below persist across messages.
 */
@EBean(scope = EBean.Scope.Singleton)
public class YuBaBean extends BaseBean {
    @App
    AnntoApplication mApplication;

    @Bean
    AnntoLoginBean mLoginBean;

    @Bean
    MessageDao messageDao;

    @Bean
    PluginBean pluginBean;

    @Bean
    ModuleDao moduleDao;

    private EventBus eventBus = EventBus.getDefault();

    /**
     * Number of notified messages per identifier: selfPropagation adds one, getMessageCount reads
     * it, and clearNotification or clearAllNotification removes it.
     */
    private HashMap<String, Integer> mMessageCountMap = new HashMap<>();
    /**
     * Maps each identifier to one notification id, so repeated messages for the same identifier
     * replace one notification instead of stacking new ones.
     */
    private HashMap<String, Integer> mNotifyIdMap = new HashMap<>();
    /**
     * Starting candidate for the next notification id; getNotifyId moves it past ids already in
     * use, and clearAllNotification resets it to 0.
     */
    private Integer mTempNotifyId = 0;

    /**
     * Topics from the last subscribe call, kept so that unsubscribe can release exactly those
     * topics.
     */
    private List<String> mTopic = new ArrayList<>();

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
        // Starts each instance with no counts or notification ids.
        mMessageCountMap.clear();
        mNotifyIdMap.clear();
    }

    /**
     * 接受消息
     * 
     * @param messageString
     */
    @Background
    public void receiveMessage(String messageString) {

        // Any parse, JSON or database error is logged and the message is dropped, so no row,
        // notification or event is produced for it.
        try {
            if (!TextUtils.isEmpty(messageString)) {
                String title = "";

                // Gson fills the model; the same string is parsed again below as a JSONObject so
                // the extras field can be read as raw text.
                MessageInfo message = new Gson().fromJson(messageString, MessageInfo.class);
                if (message != null) {
                    JSONObject json = new JSONObject(messageString);

                    message.setUser(mApplication.getCurrentLoginUser());
                    if (json.has("extras")) {
                        // optString returns a nested JSON object as its string form, and that text
                        // is stored on the message and handed to pluginBean.
                        String extras = json.optString("extras");
                        message.setExtrasString(json.optString("extras"));
                        pluginBean.setExtrasStr(extras);
                        if (!TextUtils.isEmpty(extras)) {
                            String extraId = new JSONObject(extras).optString("extra_identifier_id");
                            if (!TextUtils.isEmpty(extraId)) {
                                // Example: identifier "order" with extra_identifier_id "42"
                                // becomes "order.42", so counts, notification ids and the module
                                // lookup below all use the combined value.
                                String newIdentifier = message.getIdentifier() + "." + extraId;
                                message.setIdentifier(newIdentifier);
                            }
                        }
                    }
                    // A null type throws here and is caught below, dropping the message. Types
                    // that match none of the four branches keep an empty title but are still
                    // stored and notified.
                    if (message.getType().equals(MessageDao.MessageType.APP.toString())) {// 应用
                        // 如果模块Identifier为空功能模块为空
                        if (TextUtils.isEmpty(message.getIdentifier())) {
                            // APP messages with no identifier return before they are stored, so
                            // they produce no notification and no event.
                            return;
                        }

                        // 根据Identifier查询模块，给标题赋值模块名字
                        ModuleInfo module = moduleDao.queryForIdentifier(message.getIdentifier());
                        if (module == null) {
                            // APP messages whose identifier matches no local module are dropped in
                            // the same way; otherwise the module name becomes the title.
                            return;
                        }
                        title = module.getName();
                    } else if (message.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
                        title = context.getString(R.string.message);
                    } else if (message.getType().equals(MessageDao.MessageType.SYS.toString())) {// 系统消息
                        title = context.getString(R.string.messages_system_notice);
                    } else if (message.getType().equals(MessageDao.MessageType.WALLET.toString())) {// 钱包消息
                        title = context.getString(R.string.message);
                    }

                    // The DAO must be set before create() so the message knows where to insert
                    // itself.
                    message.setDao(messageDao.getDao());
                    message.create();// 消息入库

                    // SER_NO 类型消息不提醒
                    if (!message.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
                        // Counting happens before the notification is built, so the count includes
                        // this message. The first message gives 1 and shows its own title; the
                        // second gives 2 and shows the unread-count text.
                        selfPropagation(message.getIdentifier());// 自传播
                        showNotification(context, message, title);// 系统通知栏
                    }

                    // Posted for every stored message, including SER_NO messages that raise no
                    // notification.
                    eventBus.post(new MdEvent.PushMessageChangeEvent(message));
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }

    }

    /**
     * Gives an identifier a stable id on first use. Example: the map holds {a:0} and the counter
     * is 0; for a new "b", 0 is taken, so the counter moves to 1 and "b" gets 1. The counter is
     * not advanced after assignment, so the loop skips taken ids on the next call.
     */
    private synchronized int getNotifyId(String identifier) {
        if (!mNotifyIdMap.containsKey(identifier)) {
            Collection<Integer> c = mNotifyIdMap.values();
            if (!c.isEmpty()) {
                while (c.contains(mTempNotifyId)) {
                    mTempNotifyId++;
                    FxLog.d("mTempNotifyId = " + mTempNotifyId);
                }
            }

            mNotifyIdMap.put(identifier, mTempNotifyId);
        }
        return mNotifyIdMap.get(identifier);
    }

    /**
     * 推送消息提醒
     * 
     * @param context
     * @param message
     * @param title
     */
    public void showNotification(Context context, MessageInfo message, String title) {
        // Failures are logged only, so a broken notification never undoes the message already
        // stored.
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Android reads the vibration pattern as milliseconds: first the delay before
            // starting, then alternating on and off durations.
            long[] pattern = { 500, 500, 500 };
            // Builder构造
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // 置顶栏的小图标
            builder.setSmallIcon(R.drawable.ic_launcher);
            // 标题
            builder.setContentTitle(title);
            // 内容
            Integer count = getMessageCount(message.getIdentifier());
            // With more than one pending message for this identifier, the text shows the count
            // through the unread_notify_msg format instead of the latest title.
            if (count != null && count > 1) {
                builder.setContentText(String.format(context.getString(R.string.unread_notify_msg), count));
            } else {
                builder.setContentText(message.getTitle());
            }
            // 声音
            builder.setSound(alarmSound);
            // 振动
            builder.setVibrate(pattern);
            // 点击自动清除
            builder.setAutoCancel(true);
            // 点击通知时转移的内容
            Intent resultIntent = new Intent(context, MessageActivity_.class);
            // Flag read by the message screen to tell that it was opened from a notification.
            resultIntent.putExtra("annto_message_from_notification", true);
            // The task stack adds the parents declared for the message screen, so Back from it
            // returns through them instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MessageActivity_.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
            // PendingIntent, with its extras refreshed to this intent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

            // 通过NotificationManager发出提醒
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 按Identifier分配通知ID，让每个模块的消息分别提醒
            manager.notify(getNotifyId(message.getIdentifier()), builder.build());
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * Increments the identifier's count, starting at 1 when the identifier has not been seen since
     * the last clear.
     */
    private synchronized void selfPropagation(String identifier) {
        if (mMessageCountMap.containsKey(identifier)) {
            mMessageCountMap.put(identifier, mMessageCountMap.get(identifier) + 1);
        } else {
            mMessageCountMap.put(identifier, 1);
        }
    }

    private synchronized Integer getMessageCount(String identifier) {
        // Unseen identifiers report 0, so the caller's null check never fires for them.
        return mMessageCountMap.containsKey(identifier) ? mMessageCountMap.get(identifier) : 0;
    }

    /**
     * 清除一个通知栏
     * 
     * @param identifier
     */
    public synchronized void clearNotification(String identifier) {
        // Dropping the count makes the next message for this identifier start again at 1. The id
        // mapping is kept, so the same notification slot is reused.
        if (mMessageCountMap.containsKey(identifier)) {
            mMessageCountMap.remove(identifier);
        }

        if (mNotifyIdMap.containsKey(identifier)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Only cancels if an id was ever given out for this identifier; unknown identifiers do
            // nothing to the notification bar.
            manager.cancel(mNotifyIdMap.get(identifier));
        }
    }

    /**
     * 清除所有通知栏
     */
    public synchronized void clearAllNotification() {
        // Cancels every notification this bean posted, then forgets all counts and ids, so new ids
        // start again from 0.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Collection<Integer> ids = mNotifyIdMap.values();
        if (!ids.isEmpty()) {
            for (Integer id : ids) {
                if (id != null) {
                    manager.cancel(id);
                }
            }
        }
        mMessageCountMap.clear();
        mNotifyIdMap.clear();
        mTempNotifyId = 0;
    }

    /**
     * 推送订阅
     */
    public void subscribe() {
        // Reset first so that calling subscribe again does not duplicate topics in the list.
        mTopic.clear();
        if (YunBaManager.isStopped(context)) {
            // Restarts the push service if an earlier unsubscribe stopped it.
            YunBaManager.resume(context);
        }
        // 设置用户账号别名，作为用户的唯一标识
        IMqttActionListener aliasListener = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                FxLog.d("setAlias onSuccess");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                FxLog.d("setAlias onFailure:" + exception.getMessage());
            }
        };
        String account = mLoginBean.getZTBAccount();
        // An alias is set only when the account is non-empty and StringUtil.isChinese reports
        // false for it; otherwise no alias call is made.
        if (!TextUtils.isEmpty(account)/* 设置别名不能为中文字符 */
                && !StringUtil.isChinese(account)) {
            YunBaManager.setAlias(context, account, aliasListener);
        }
        // 订阅当前用户
        String uid = mApplication.getUid();
        if (!TextUtils.isEmpty(uid)/*
                                    * 主题不能为中文字符
                                    */
                && !StringUtil.isChinese(uid)) {
            // The uid topic follows the same rule; the three topics below are added without any
            // check.
            mTopic.add(uid);
        }
        mTopic.add("android");
        mTopic.add(URL.APPKEY);
        mTopic.add(mApplication.getLastLoginUsername());// 上次登录

        IMqttActionListener subscribeListener = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                FxLog.d("subscribe onSuccess");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                FxLog.d("subscribe onFailure:" + exception.getMessage());
            }
        };
        // Every topic in mTopic is sent in one subscribe call; the result is only logged.
        YunBaManager.subscribe(context, mTopic.toArray(new String[] {}), subscribeListener);
    }

    /**
     * 取消推送订阅
     */
    public void unsubscribe() {
        // With topics recorded, the service is stopped from the callback after unsubscribe
        // answers, whether it succeeds or fails.
        if (mTopic != null && !mTopic.isEmpty()) {
            int size = mTopic.size();
            String[] topicArray = new String[size];
            for (int i = 0; i < size; i++) {
                topicArray[i] = mTopic.get(i);
            }
            YunBaManager.unsubscribe(context, topicArray, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    FxLog.d("unsubscribe successfully");
                    stopYunbaManager();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    FxLog.d("unsubscribe failed " + throwable.getMessage());
                    stopYunbaManager();
                }
            });
            // Cleared right away instead of in the callback, so a second unsubscribe before the
            // answer takes the else branch and stops the service directly.
            mTopic.clear();
        } else {
            // Nothing was subscribed through this bean, so the push service is stopped at once.
            stopYunbaManager();
        }
    }

    private void stopYunbaManager() {
        YunBaManager.stop(context);
    }
}
