package com.branoro.plugin;

import android.util.Base64;

import com.branoro.annto.AppTest;
import com.branoro.annto.H5Calls;
import com.branoro.annto.activity.ModuleWebActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MideaSalePlugin's actions as a web page calls them in the H5 host. */
public class MideaSalePluginTest extends AppTest {

    @Test
    public void base64sOfFilesAndFeedbackError() throws Exception {
        ModuleWebActivity_ host = H5Calls.open(app, "web", null, "about:blank");
        File a = new File(app.getFilesDir(), "a.jpg");
        File b = new File(app.getFilesDir(), "b.jpg");
        write(a, new byte[] { 1, 2, 3 });
        write(b, "photo".getBytes("UTF-8"));

        String answer = H5Calls.exec(host, "MideaSalePlugin", "getBase64s",
                new JSONArray().put("file://" + a + "?t=1").put(b.getPath()).toString(), 0);
        JSONArray base64 = new JSONObject(H5Calls.msg(answer)).getJSONArray("base64");
        assertEquals(Base64.encodeToString(new byte[] { 1, 2, 3 }, Base64.DEFAULT), base64.get(0));
        assertEquals(Base64.encodeToString("photo".getBytes("UTF-8"), Base64.DEFAULT), base64.get(1));

        // One missing file fails the call, and the message names the path tried.
        answer = H5Calls.exec(host, "MideaSalePlugin", "getBase64s", new JSONArray().put(a + ".gone").toString(), 0);
        assertFalse(H5Calls.ok(answer));
        assertTrue(H5Calls.msg(answer).contains("a.jpg.gone"));

        // No feedback screen in this program: the page gets the error.
        shadowOf(app).checkActivities(true);
        answer = H5Calls.exec(host, "MideaSalePlugin", "showFeedback", "[]", 0);
        assertFalse(H5Calls.ok(answer));
        assertTrue(H5Calls.msg(answer).contains(app.getPackageName() + ".FeedbackActiviy"));
    }

    /**
     * Closing the stream before the plugin call makes sure every byte is on disk when the file is
     * read.
     */
    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
