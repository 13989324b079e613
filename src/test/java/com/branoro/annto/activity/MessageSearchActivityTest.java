/*
 * Pushes one SYS and one APP message, then types into the search screen's box and waits each time
 * for the adapter's titles to equal an expected list. It shows that matching covers titles and
 * contents, that results appear only after typing pauses, that empty text clears them, and that
 * one special query switches on the application's demo debug flag.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.widget.EditText;

import com.branoro.annto.PushTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.database.MessageExDao_;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Message search. */
public class MessageSearchActivityTest extends PushTest {

    /** Waits for the results to be exactly the given titles. */
    private static void hits(final MessageSearchActivity_ screen, String... titles) throws Exception {
        // Both sides are compared as list strings, so order and count both matter.
        final String expected = Arrays.asList(titles).toString();
        Callable<String> shown = new Callable<String>() {
            @Override
            public String call() {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < screen.adapter.getCount(); i++) {
                    list.add(screen.adapter.getItem(i).getTitle());
                }
                return list.toString();
            }
        };
        // Settles first so a delayed search gets the chance to start before polling.
        Screens.settle(1);
        Screens.waitUntil(5, () -> expected.equals(shown.call()));
        assertEquals(expected, shown.call());
    }

    @Test
    public void searchesTitlesAndContentsAfterTypingStops() throws Exception {
        login();
        push(msg("SYS", "notice", "Weekly report", null));
        push(msg("APP", MODULE, "Order shipped", null));
        Screens.waitUntil(10, () -> MessageExDao_.getInstance_(app).queryForApp(MODULE).size() == 1);
        MessageSearchActivity_ screen = Screens.launch(new Intent(app, MessageSearchActivity_.class));
        EditText search = (EditText) screen.findViewById(R.id.search);

        search.setText("W");
        // Right after two quick edits the adapter is still empty, since the search waits for
        // typing to stop.
        search.setText("eekly rep"); // part of a title
        assertEquals(0, screen.adapter.getCount());
        hits(screen, "Weekly report");

        // This text matches the message's content but no title.
        search.setText("body-Order"); // part of a content only
        hits(screen, "Order shipped");

        search.setText("");
        hits(screen);

        assertFalse(app.isDemoDebugRun());
        // This query turns on the demo debug flag instead of only searching.
        search.setText("debugme");
        Screens.settle(2);
        assertTrue(app.isDemoDebugRun());
    }
}
