/*
 * Opens one conversation from a MessageInfo read out of the database and checks its list. Opening
 * it marks the conversation read; edit mode shows the bottom bar where tapped rows or every row
 * can be deleted; an empty list shows the empty layout. A second test taps APP messages whose
 * extras decide whether a web page, the module with its extras, only a toast, or the plain module
 * opens.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.branoro.annto.PushTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.PluginBean_;
import com.branoro.model.MessageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The messages of one conversation. */
public class MessageListActivityTest extends PushTest {

    private MessageListActivity_ open(MessageInfo conversation) {
        return Screens.launch(new Intent(app, MessageListActivity_.class).putExtra("message_info", conversation));
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void tap(ListView list, int row) {
        // Callers pass data-row indexes; adding the header count gives the adapter position.
        int position = list.getHeaderViewsCount() + row;
        // The same position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        // Polls first, then asserts, so a timeout fails showing the expected and actual counts.
        Screens.waitUntil(5, () -> rows(list) == count);
        assertEquals(count, rows(list));
    }

    @Test
    public void readEditSelectSelectAllDelete() throws Exception {
        login();
        for (String title : new String[]{"m1", "m2", "m3", "m4"}) {
            push(msg("SYS", "notice", title, null));
        }
        final MessageExDao_ dao = MessageExDao_.getInstance_(app);
        Screens.waitUntil(10, () -> dao.queryForSys().size() == 4);
        // The list is newest first, and any of its messages identifies the SYS conversation.
        MessageListActivity_ screen = open(dao.queryForSys().get(0));
        ListView list = screen.listView;
        waitForRows(list, 4);
        // Opening the list leaves no unread SYS messages.
        assertEquals(0, dao.queryUnreadForSys());

        // edit mode, select one row (the newest, m4), delete it
        screen.findViewById(R.id.common_right_text_ll).performClick();
        Screens.settle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_layout).getVisibility());
        // Row 0 is the newest message, m4.
        tap(list, 0);
        screen.findViewById(R.id.del).performClick();
        waitForRows(list, 3);
        assertEquals("m3", dao.queryForSys().get(0).getTitle());
        // Deleting leaves edit mode, hiding the bottom bar.
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_layout).getVisibility());

        // outside edit mode delete does nothing; in it, select all deletes every row
        screen.findViewById(R.id.del).performClick();
        Screens.settle(1);
        // The tap outside edit mode left all three messages.
        assertEquals(3, dao.queryForSys().size());
        screen.findViewById(R.id.common_right_text_ll).performClick();
        Screens.settle(1);
        // Select marks every row, so the delete below clears the conversation.
        screen.findViewById(R.id.select).performClick();
        screen.findViewById(R.id.del).performClick();
        waitForRows(list, 0);
        assertEquals(0, dao.queryForSys().size());
        // The empty layout shows once the last row is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void tappingAnAppMessageOpensItsModule() throws Exception {
        login();
        push(msg("APP", MODULE, "plain", null));
        push(msg("APP", MODULE, "closed", "{\"extra_me_action\":\"not_open\"}"));
        push(msg("APP", MODULE, "order", "{\"orderNo\":\"42\"}"));
        push(msg("APP", MODULE, "link", "{\"urlBuild\":\"http://127.0.0.1/page\"}"));
        final MessageExDao_ dao = MessageExDao_.getInstance_(app);
        Screens.waitUntil(10, () -> dao.queryForApp(MODULE).size() == 4);
        // The list is newest first, so row 0 is "link" and row 3 is "plain".
        MessageListActivity_ screen = open(dao.queryForApp(MODULE).get(0));
        ListView list = screen.listView;
        waitForRows(list, 4);

        tap(list, 0); // urlBuild
        Intent web = shadowOf(screen).getNextStartedActivity();
        // The web screen gets from "web" and the url exactly as given in the extras.
        assertEquals(ModuleWebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("web", web.getStringExtra("from"));
        assertEquals("http://127.0.0.1/page", web.getStringExtra("url"));

        tap(list, 1); // extras handed on, module by identifier
        Intent module = shadowOf(screen).getNextStartedActivity();
        assertEquals("main", module.getStringExtra("from"));
        assertEquals(MODULE, module.getStringExtra("identifier"));
        // The orderNo extra is stored where the plugin bean's getExtra returns it.
        assertEquals("42", PluginBean_.getInstance_(app).getExtra(app, null).getString("orderNo"));

        tap(list, 2); // not_open
        Screens.settle(1);
        // The not_open action starts nothing and only toasts.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("不能通过该消息打开此模块", ShadowToast.getTextOfLatestToast());

        tap(list, 3); // no extras
        // Without extras the module still opens by its identifier.
        assertEquals(MODULE, shadowOf(screen).getNextStartedActivity().getStringExtra("identifier"));
    }
}
