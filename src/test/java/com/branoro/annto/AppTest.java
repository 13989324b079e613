/*
 * JUnit base that starts the server and the application singleton before each test, then resets
 * static state by reflection after it. Teardown nulls the instance_ field of every generated class
 * ending in _ under com/branoro in target/classes. It also clears OrmLite's and DatabaseHelper's
 * helper fields and counters and EventBus's default instance. login registers a fresh mobile
 * through the REST client, using the code the server last issued, then logs in through the login
 * bean and waits for app.isLogin.
 */
package com.branoro.annto;

import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.rest.AnntoRestClient;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.database.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: the app as Robolectric starts it from the manifest, the stand-in
 * server up. The app's singletons (the `_` beans, the database helper, the event bus) outlive a
 * test in Robolectric's sandbox, so each test ends by clearing them, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The password of the accounts login registers. */
    public static final String PASSWORD = "secret1";

    /**
     * Generated class names, built once per JVM by generatedClasses and reused by every teardown.
     */
    private static List<String> sGenerated;
    /**
     * Counter mixed into newMobile, so two calls within the same millisecond still differ.
     */
    private static int sMobiles;

    protected AnntoApplication app;
    protected StubServer server;

    @Before
    public void startApp() {
        server = StubServer.start();
        app = AnntoApplication_.getInstance();
        // One simulated second of main-looper work lets the application's startup posts run before
        // the test acts.
        Screens.settle(1);
    }

    @After
    public void clearSingletons() throws Exception {
        // Lets work the test left posted finish before its singletons are cleared underneath it.
        Screens.settle(1);
        for (String name : generatedClasses()) {
            // initialize=false loads the class without running its static initialisers just to
            // inspect its fields.
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                // Only a static field named exactly instance_ is nulled; other generated classes
                // are loaded but left untouched.
                if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("instance_")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // These names are the libraries' private statics; if one is absent, getDeclaredField
        // throws and the teardown fails.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        setStatic(DatabaseHelper.class, "helper", null);
        Field usage = DatabaseHelper.class.getDeclaredField("usageCounter");
        usage.setAccessible(true);
        ((AtomicInteger) usage.get(null)).set(0);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** A mobile number no other call has given. */
    private static synchronized String newMobile() {
        // Timestamp times ten plus the counter, modulo 10^8, padded to eight digits after 137;
        // e.g. millis ending 12345678 with counter 3 gives 23456783, hence 13723456783.
        return String.format("137%08d", (System.currentTimeMillis() * 10 + sMobiles++) % 100000000L);
    }

    /** Registers a new account of the build's role on the stand-in server and logs it in through AnntoLoginBean_. */
    public static String login(AnntoApplication app, StubServer server, String mobile) {
        AnntoRestClient rest = app.getAnntoRestClient();
        // checkCode yields the id, and the server reveals the code it sent for this mobile. The
        // sign concatenates id, mobile and code with a fixed suffix in this order.
        String id = rest.checkCode(mobile).getData().getCheckCodeId();
        String code = server.lastCode(mobile);
        String sign = PasswordUtils.encrypt("checkCodeId=" + id + "ztbAccount=" + mobile + "checkCode=" + code
                + "123456");
        // Registration must succeed, or the test fails here before any login is tried.
        assertTrue(rest.register(id, mobile, PasswordUtils.encrypt(mobile, PASSWORD), code, app.getRoleId(),
                "", "", sign, "123456").isSuccess());
        AnntoLoginBean_.getInstance_(app).login(mobile, PASSWORD, false);
        // The bean's login completes later, so app.isLogin is polled for up to 40 simulated
        // seconds and must become true.
        assertTrue(Screens.waitUntil(40, app::isLogin));
        return mobile;
    }

    /** Logs in a new account; returns its mobile. */
    protected String login() {
        // A fresh mobile per call means the server never sees the same account registered twice.
        return login(app, server, newMobile());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static synchronized List<String> generatedClasses() throws Exception {
        if (sGenerated == null) {
            // Resolved against the working directory, so tests must run where target/classes
            // exists.
            Path root = Paths.get("target", "classes");
            try (Stream<Path> files = Files.walk(root)) {
                // Paths are relativised, kept only when under com/branoro and ending in _.class,
                // then turned into binary names; e.g. com/branoro/rest/MdRestErrorHandler_.class
                // becomes com.branoro.rest.MdRestErrorHandler_.
                sGenerated = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith("_.class") && p.startsWith("com" + File.separator + "branoro"))
                        .map(p -> p.substring(0, p.length() - ".class".length()).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return sGenerated;
    }
}
