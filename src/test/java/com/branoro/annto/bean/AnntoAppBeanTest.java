/*
 * Tests how AnntoAppBean syncs the core server's module list into ModuleDao and CategoryDao, and
 * how it unpacks the bundled zip. loadApp and assertInstalled are shared with the driver test. The
 * first starts the load and polls the database until enough modules in the logistics category are
 * installed. The second checks each stored module's build, its unpacked page and the category.
 * Other tests seed rows, or pass a parsed result straight to compareAndSetApp, to reach specific
 * sync cases.
 */
package com.branoro.annto.bean;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.AppTest;
import com.branoro.annto.Screens;
import com.branoro.bean.ModuleBean_;
import com.branoro.common.config.URL;
import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleDao_;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.result.AppResult;
import com.google.gson.Gson;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Module loading: the core server's module list synced into the database, then installed. */
public class AnntoAppBeanTest extends AppTest {

    /** Logs in, runs loadApp as home does and waits until the given number of modules is installed. */
    static List<ModuleInfo> loadApp(AnntoApplication app, int installed) throws Exception {
        AnntoAppBean_.getInstance_(app).loadApp();
        ModuleDao dao = ModuleDao_.getInstance_(app);
        // The load runs in the background, so the helper polls; the waitUntil result isn't
        // asserted, so a timeout surfaces as a failed assertion in the caller.
        Screens.waitUntil(20, () -> dao.queryForInstall("logistics").size() >= installed);
        // All rows are returned, not only the installed ones, so assertInstalled also fails on
        // extra rows.
        return dao.queryForAll();
    }

    static void assertInstalled(AnntoApplication app, List<ModuleInfo> modules, String... identifiers) throws Exception {
        // A sorted set makes the comparison below independent of row order.
        TreeSet<String> found = new TreeSet<String>();
        for (ModuleInfo module : modules) {
            found.add(module.getIdentifier());
            assertTrue(module.isInstalled());
            assertEquals(2, module.getBuild());
            String page = new String(Files.readAllBytes(new File(URL.PACKAGEPATH + "/www/" + module.getIdentifier()
                    + "/index.html").toPath()), "UTF-8");
            // The page text names the identifier and build 2, so a stale or wrong page fails even
            // when the file exists.
            assertTrue(page.contains(module.getIdentifier() + " build 2"));
        }
        // Exact set equality: a missing or an extra identifier fails.
        assertEquals(new TreeSet<String>(java.util.Arrays.asList(identifiers)), found);
        assertNotNull(CategoryDao_.getInstance_(app).queryForId("logistics"));
    }

    @Test
    public void loadAppInstallsTheShipperModules() throws Exception {
        login();
        assertInstalled(app, loadApp(app, 3), "com.branoro.msd.logisticsOwner", "com.branoro.mip.logisticsservice",
                "com.branoro.demo");
        assertEquals("演示", AnntoAppBean_.getInstance_(app).getModuleByIdentifier("com.branoro.demo").getName());

        // A second load (home's next start) keeps the stored modules in their category.
        AnntoAppBean_.getInstance_(app).loadApp();
        AtomicBoolean loaded = new AtomicBoolean();
        // The task shares the serial "loadApp" with the load, so BackgroundExecutor runs it only
        // after the load ends, which gives the test a point to wait on.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "loadApp") {
            @Override
            public void execute() {
                loaded.set(true);
            }
        });
        assertTrue(Screens.waitUntil(20, loaded::get));
        // Still three modules installed in logistics, so the second sync neither dropped nor
        // duplicated them.
        assertEquals(3, ModuleDao_.getInstance_(app).queryForInstall("logistics").size());
    }

    @Test
    public void syncUpdatesAndDeletesRowsOfTheUser() throws Exception {
        login();
        ModuleDao dao = ModuleDao_.getInstance_(app);
        // Seeds an outdated row of the user's module, a row of this user for an identifier the
        // server does not list, and the same identifier owned by another user under id 8.
        dao.getDao().createOrUpdate(module(2, app.getUid(), "com.branoro.mip.logisticsservice", true));
        dao.getDao().createOrUpdate(module(9, app.getUid(), "com.branoro.gone", true));
        dao.getDao().createOrUpdate(module(8, "someone_else", "com.branoro.gone", true));
        CategoryInfo stale = new CategoryInfo();
        stale.setId("stale");
        // A category the server does not send, which the sync is expected to remove.
        CategoryDao_.getInstance_(app).getDao().createOrUpdate(stale);

        loadApp(app, 3);
        ModuleInfo service = dao.queryForIdentifier("com.branoro.mip.logisticsservice");
        assertEquals("常用服务", service.getName());
        assertEquals(2, service.getBuild());
        // The stored build now matches the server's, so the module isn't marked updatable.
        assertFalse(service.isUpdatable());
        // The user's unlisted module is deleted while the other user's row 8 survives, so deletion
        // is limited to the current uid.
        assertNull(dao.queryForIdentifier("com.branoro.gone"));
        assertNotNull(dao.getDao().queryForId(8));
        assertNull(CategoryDao_.getInstance_(app).queryForId("stale"));
        assertEquals(3, dao.queryForAll().size());
    }

    @Test
    public void syncSkipsCategoriesWithoutIdAndAutoFavouritesVisibleModules() throws Exception {
        // Gson's fromJson parses leniently, which accepts the single quotes. The first category
        // has an empty id and must be skipped along with its module. In c1, a.fav and a.hidden
        // both ask for auto-favourite, but a.hidden is also hidden.
        AppResult result = new Gson().fromJson("{'result':true,'content':{'identifier':'annto','build':3,'category':["
                + "{'id':'','modules':[{'id':11,'identifier':'a.skip'}]},"
                + "{'id':'c1','modules':[{'id':12,'identifier':'a.fav','autoFav':true},"
                + "{'id':13,'identifier':'a.hidden','autoFav':true,'hidden':true}]}]}}", AppResult.class);
        AnntoAppBean_.getInstance_(app).compareAndSetApp(result);
        // Favourites are applied by this separate call after compareAndSetApp stores the rows.
        ModuleBean_.getInstance_(app).getAutoFavModule();
        ModuleDao dao = ModuleDao_.getInstance_(app);
        assertNull(dao.queryForIdentifier("a.skip"));
        ModuleInfo fav = dao.queryForIdentifier("a.fav");
        assertTrue(fav.isFavorited());
        assertEquals("c1", fav.getCategory());
        // Stored rows are owned by the app's uid, although this test never logs in.
        assertEquals(app.getUid(), fav.getUser());
        assertFalse(dao.queryForIdentifier("a.hidden").isFavorited());
        // getBuild reports the build from the result's content, 3.
        assertEquals(3, AnntoAppBean_.getInstance_(app).getBuild());
    }

    @Test
    public void unzipAppUnpacksTheBundledPagesOnce() throws Exception {
        // The unpack runs in the background, so each module's page is polled for up to 10.
        AnntoAppBean_.getInstance_(app).unzipApp();
        File page = new File(URL.PACKAGEPATH + "/www/com.branoro.demo/index.html");
        for (String id : new String[] { "com.branoro.msd.logisticsDriver", "com.branoro.msd.logisticsOwner",
                "com.branoro.mip.logisticsservice", "com.branoro.demo" }) {
            assertTrue(id, Screens.waitUntil(10, new File(URL.PACKAGEPATH + "/www/" + id + "/index.html")::exists));
        }
        // The copied zip marks the work done: a second run unpacks nothing.
        assertTrue(page.delete());
        AnntoAppBean_.getInstance_(app).unzipApp();
        Screens.settle(2);
        assertFalse(page.exists());
    }

    /** An unpack that fails is tried again by the next run. */
    @Test
    public void failedUnpackIsTriedAgain() throws Exception {
        // A plain file where the module's directory should go makes the first unpack fail.
        File blocker = new File(URL.PACKAGEPATH + "/www/com.branoro.demo");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        AnntoAppBean_.getInstance_(app).unzipApp();
        Screens.settle(2);
        assertTrue(blocker.delete());
        // With the blocker gone, the second run unpacks, so the failed run left nothing marking
        // the work as done.
        AnntoAppBean_.getInstance_(app).unzipApp();
        File page = new File(URL.PACKAGEPATH + "/www/com.branoro.demo/index.html");
        assertTrue(Screens.waitUntil(10, page::exists));
    }

    /**
     * Builds a row with build 1 and an old name, so a sync that updates it shows in both fields.
     */
    private static ModuleInfo module(int id, String user, String identifier, boolean installed) {
        ModuleInfo module = new ModuleInfo();
        module.setId(id);
        module.setUser(user);
        module.setIdentifier(identifier);
        module.setName("旧");
        module.setBuild(1);
        module.setInstalled(installed);
        return module;
    }
}
