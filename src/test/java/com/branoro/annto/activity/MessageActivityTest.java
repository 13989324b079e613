/*
 * Feeds push messages through PushTest and checks the message centre: one row per conversation
 * with its latest title, display name and unread count, newest conversation first. Tapping a row
 * opens that conversation's list, the header opens search, and confirming delete removes the
 * conversation's messages from the database. A second test checks that back leads to the main
 * screen only when the screen was opened from a notification.
 */
package com.branoro.annto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.branoro.annto.PushTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.model.MessageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre. */
public class MessageActivityTest extends PushTest {

    private static int rows(ListView list) {
        // Data rows only, leaving out the header and footer views the adapter counts.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void summaryDeleteOpenAndSearch() throws Exception {
        login();
        push(msg("SYS", "notice", "s1", null));
        push(msg("SYS", "notice", "s2", null));
        push(msg("WALLET", "wallet", "w1", null));
        push(msg("APP", MODULE, "a1", null));
        push(msg("APP", MODULE, "a2", null));
        push(msg("SER_NO", "svc", "n1", null));
        // Waits for the last pushed message to be stored before opening the screen.
        Screens.waitUntil(10, () -> MessageExDao_.getInstance_(app).queryForSer("svc").size() == 1);
        final MessageActivity_ centre = Screens.launch(new Intent(app, MessageActivity_.class));
        final ListView list = centre.listView;
        // Data rows begin after the header, so first is the position of row 0.
        int first = list.getHeaderViewsCount();
        // one row a conversation, its latest message first, newest conversation on top
        Screens.waitUntil(5, () -> rows(list) == 4);
        assertEquals(4, rows(list));
        // Rows run SER_NO, APP, WALLET, SYS, the reverse order of each conversation's last push;
        // the two SYS and two APP pushes each collapse into one row with unread 2.
        String[] titles = {"n1", "a2", "w1", "s2"};
        // The WALLET and SER_NO rows show the same display name.
        String[] names = {"消息", "常用服务", "消息", "系统通知"};
        String[] unread = {"1", "2", "1", "2"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(first + i, null, list);
            assertEquals(titles[i], Screens.text(row, R.id.message_title));
            assertEquals(names[i], Screens.text(row, R.id.message_name));
            assertEquals(unread[i], Screens.text(row, R.id.message_unread));
        }

        // open a conversation
        list.performItemClick(list.getAdapter().getView(first + 1, null, list), first + 1, first + 1);
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageListActivity_.class.getName(), open.getComponent().getClassName());
        // Row 1 is the APP conversation; its MessageInfo is handed on as message_info and carries
        // MODULE as identifier.
        assertEquals(MODULE, ((MessageInfo) open.getSerializableExtra("message_info")).getIdentifier());

        // the search header
        list.getAdapter().getView(first - 1, null, list).performClick();
        assertEquals(MessageSearchActivity_.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // delete the APP conversation after the dialog's OK
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.message_delete).performClick();
        // The conversation is deleted only after the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitUntil(5, () -> rows(list) == 3));
        assertEquals(0, MessageExDao_.getInstance_(app).queryForApp(MODULE).size());
        // Deleting the APP conversation leaves both SYS messages in the database.
        assertEquals(2, MessageExDao_.getInstance_(app).queryForSys().size());
    }

    @Test
    public void backGoesHomeOnlyFromANotification() {
        MessageActivity_ plain = Screens.launch(new Intent(app, MessageActivity_.class));
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        // Without the extra, back only finishes and starts nothing.
        assertNull(shadowOf(plain).getNextStartedActivity());

        MessageActivity_ fromNotification = Screens.launch(new Intent(app, MessageActivity_.class)
                .putExtra("annto_message_from_notification", true));
        fromNotification.onBackPressed();
        Intent home = shadowOf(fromNotification).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP is checked by masking, so other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(fromNotification.isFinishing());
    }
}
