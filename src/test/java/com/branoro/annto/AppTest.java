package com.branoro.annto;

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

/**
 * Base of the app's tests: the app as Robolectric starts it from the manifest, the stand-in
 * server up. The app's singletons (the `_` beans, the database helper, the event bus) outlive a
 * test in Robolectric's sandbox, so each test ends by clearing them, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static List<String> sGenerated;

    protected AnntoApplication app;
    protected StubServer server;

    @Before
    public void startApp() {
        server = StubServer.start();
        app = AnntoApplication_.getInstance();
        Screens.settle(1);
    }

    @After
    public void clearSingletons() throws Exception {
        Screens.settle(1);
        for (String name : generatedClasses()) {
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("instance_")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        setStatic(DatabaseHelper.class, "helper", null);
        Field usage = DatabaseHelper.class.getDeclaredField("usageCounter");
        usage.setAccessible(true);
        ((AtomicInteger) usage.get(null)).set(0);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static synchronized List<String> generatedClasses() throws Exception {
        if (sGenerated == null) {
            Path root = Paths.get("target", "classes");
            try (Stream<Path> files = Files.walk(root)) {
                sGenerated = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith("_.class") && p.startsWith("com" + File.separator + "branoro"))
                        .map(p -> p.substring(0, p.length() - ".class".length()).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return sGenerated;
    }
}
