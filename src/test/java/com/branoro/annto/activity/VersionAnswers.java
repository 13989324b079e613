/*
 * Keeps the stub server's version answers editable per test. Before each test it reaches the
 * versions object inside the server's core data and copies it. After each test it writes the
 * copies back, so edits made through answer or noAnswer do not carry over to the next test.
 */
package com.branoro.annto.activity;

import com.branoro.annto.AppTest;
import com.branoro.common.config.URL;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Base of the upgrade tests: lets a test change the core server's version answer, restored after. */
public abstract class VersionAnswers extends AppTest {

    private JsonObject mVersions;
    private JsonObject mSaved;

    @Before
    public void keepVersionAnswers() throws Exception {
        // mCore is private, so it is read by reflection to get the live object the server answers
        // from.
        Field core = StubServer.class.getDeclaredField("mCore");
        core.setAccessible(true);
        mVersions = ((JsonObject) core.get(server)).getAsJsonObject("versions");
        mSaved = mVersions.deepCopy();
    }

    @After
    public void restoreVersionAnswers() {
        // Each saved key is written back as a fresh copy, so later edits to mVersions can't alter
        // mSaved.
        for (String key : mSaved.keySet()) {
            mVersions.add(key, mSaved.get(key).deepCopy());
        }
    }

    /** The answer the server gives this build. */
    JsonObject answer() {
        return mVersions.getAsJsonObject(URL.APP_PACKAGENAME);
    }

    /** The server has no answer for this build. */
    void noAnswer() {
        mVersions.remove(URL.APP_PACKAGENAME);
    }
}
