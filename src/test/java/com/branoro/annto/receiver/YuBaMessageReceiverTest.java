/*
 * Sends push broadcasts through PushTest's push and msg helpers. It checks what MessageExDao_
 * stores, which notifications are posted per identifier, and how an open MessageActivity_ reloads.
 * notified builds a polling condition for Screens.waitUntil that looks for a notification with the
 * given text. The checks cover SYS, APP and SER_NO messages, unknown modules, and extra identifier
 * ids given as strings or numbers.
 */
package com.branoro.annto.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.branoro.annto.PushTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.activity.MessageActivity_;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.PluginBean_;
import com.branoro.model.MessageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push broadcast becomes a stored message, a notification and a refresh of the centre. */
public class YuBaMessageReceiverTest extends PushTest {

    /**
     * Reads the shadow afresh on each call, so every poll sees the notifications posted so far.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * True once any posted notification's text equals the given text; String.valueOf turns a
     * missing text into "null" instead of throwing.
     */
    private Callable<Boolean> notified(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Notification n : notifications().getAllNotifications()) {
                    if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void pushIsStoredNotifiedAndShownInTheCentre() throws Exception {
        final String account = login();
        MessageActivity_ centre = Screens.launch(new Intent(app, MessageActivity_.class));
        // The message list is the ListView inside the pull-to-refresh swipe view.
        final ListView list = centre.findViewById(R.id.pullToRefreshSwipeListView).findViewById(android.R.id.list);

        push(msg("SYS", "notice", "hello", null));
        push(msg("SYS", "notice", "again", null));

        // Two SYS pushes with one identifier share one notification whose text counts the unread
        // messages.
        assertTrue(Screens.waitUntil(10, notified("您有2条未读消息")));
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("系统通知", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        List<MessageInfo> stored = MessageExDao_.getInstance_(app).queryForSys();
        assertEquals(2, stored.size());
        // Stored messages belong to the logged-in account's uid.
        assertEquals(account, stored.get(0).getUser().getUid());
        // the open centre reloads on PushMessageChangeEvent: one SYS conversation, latest title, 2 unread
        assertTrue(Screens.waitUntil(5,
                () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        // The first row after the header views is the SYS conversation.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("again", Screens.text(row, R.id.message_title));
        assertEquals("2", Screens.text(row, R.id.message_unread));
    }

    @Test
    public void pushRules() throws Exception {
        login();
        // APP messages only for a module the user has; its name titles the notification
        push(msg("APP", "com.unknown.module", "lost", null));
        push(msg("APP", MODULE, "order", null));
        assertTrue(Screens.waitUntil(10, notified("order")));
        // The module's name becomes the notification title.
        assertEquals("常用服务", String.valueOf(notifications().getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(1, MessageExDao_.getInstance_(app).queryForApp(MODULE).size());
        assertEquals(0, MessageExDao_.getInstance_(app).queryForApp("com.unknown.module").size());
        // an extra identifier id joins the identifier; the extras are kept and handed to H5
        String extras = "{\"extra_identifier_id\":\"7\"}";
        // The extra identifier id is joined to the identifier with a dot: "notice" and "7" give
        // "notice.7". The extras are stored verbatim and handed to PluginBean.
        push(msg("SYS", "notice", "joined", extras));
        assertTrue(Screens.waitUntil(10, notified("joined")));
        MessageInfo joined = MessageExDao_.getInstance_(app).queryForSys().get(0);
        assertEquals("notice.7", joined.getIdentifier());
        assertEquals(extras, joined.getExtrasString());
        assertEquals("7", PluginBean_.getInstance_(app).getExtra(app, null).getString("extra_identifier_id"));
        // each identifier keeps its own notification
        assertEquals(2, notifications().getAllNotifications().size());
        // SER_NO is stored without a notification
        push(msg("SER_NO", "svc", "quiet", null));
        // A SER_NO message posts nothing to poll for, so the wait is on storage, and settle then
        // gives a late notification time to appear before counting.
        assertTrue(Screens.waitUntil(10, () -> MessageExDao_.getInstance_(app).queryForSer("svc").size() == 1));
        Screens.settle(2);
        assertEquals(2, notifications().getAllNotifications().size());
        // a numeric extra identifier id joins the same way
        push(msg("SYS", "notice", "numbered", "{\"extra_identifier_id\":8}"));
        assertTrue(Screens.waitUntil(10, notified("numbered")));
        assertEquals("notice.8", MessageExDao_.getInstance_(app).queryForSys().get(0).getIdentifier());
    }
}
