/*
 * Seeds three modules and three categories before each test, then checks that the module,
 * category, module history and message DAOs keep their queries and updates to the rows of the
 * current user, app.getUid(). It also checks that UserDao updates only users that already exist.
 * Two modules belong to the current user and one, with the same identifier "a" as mA, belongs to
 * "other". Each query's count therefore shows whether that user's rows leaked in. The DAOs come
 * from getInstance_(app), so every test works on the rows the @Before method created.
 */
package com.branoro.database;

import com.branoro.annto.PushTest;
import com.branoro.model.CategoryInfo;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.UserInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Modules and categories per app uid, module history counts, the user head icon. */
public class DaoQueriesTest extends PushTest {

    /**
     * Kept so tests can pass the seeded rows, with their ids, to update and increaseCount; mOther
     * shares mA's identifier but not its user.
     */
    private ModuleInfo mA;
    private ModuleInfo mB;
    private ModuleInfo mOther;

    @Before
    public void modules() throws Exception {
        mA = module(1, app.getUid(), "a", "c1", true, false);
        mB = module(2, app.getUid(), "b", "c1", false, true);
        mOther = module(3, "other", "a", "c2", true, false);
        // Only c1 ends up holding a module of the current user: c2's one module is the other
        // user's and c3 has none, which queryWithModule relies on below.
        for (String id : new String[]{"c1", "c2", "c3"}) {
            CategoryInfo c = new CategoryInfo();
            c.setId(id);
            CategoryDao_.getInstance_(app).getDao().create(c);
        }
    }

    /**
     * Creates and stores one module row with a fixed id; every seeded module has autoDownload on,
     * so installed and hidden alone tell them apart.
     */
    private ModuleInfo module(int id, String user, String identifier, String category, boolean installed, boolean hidden)
            throws Exception {
        ModuleInfo m = new ModuleInfo();
        m.setId(id);
        m.setUser(user);
        m.setIdentifier(identifier);
        m.setCategory(category);
        m.setInstalled(installed);
        m.setHidden(hidden);
        m.setAutoDownload(true);
        ModuleDao_.getInstance_(app).getDao().create(m);
        return m;
    }

    @Test
    public void modulesAndCategoriesPerUid() throws Exception {
        ModuleDao dao = ModuleDao_.getInstance_(app);
        // Both mA and mOther have identifier "a"; getting id 1, not 3, shows the lookup keeps to
        // the current user, and an unknown identifier gives null.
        assertEquals(1, dao.queryForIdentifier("a").getId());
        assertNull(dao.queryForIdentifier("nothing"));
        // Two of the three rows: mOther is left out.
        assertEquals(2, dao.queryForAll().size());
        // mA and mB are both in c1, but mB is neither installed nor shown, so only mA counts as a
        // main module.
        List<ModuleInfo> main = dao.queryForMain("c1");
        assertEquals(1, main.size());
        assertEquals("a", main.get(0).getIdentifier());
        List<ModuleInfo> download = dao.queryForAutoDownload(); // not installed yet, hidden or not
        assertEquals(1, download.size());
        assertEquals("b", download.get(0).getIdentifier());
        // The same installed=false change goes to both users' modules; only mA's row changes, so
        // update by id also keeps to the current user.
        HashMap<String, Object> installed = new HashMap<String, Object>();
        installed.put("installed", false);
        dao.update(mOther.getId(), installed);
        dao.update(mA.getId(), installed);
        assertTrue(dao.getDao().queryForId(mOther.getId()).isInstalled());
        assertFalse(dao.getDao().queryForId(mA.getId()).isInstalled());

        // Only c1 has a module here: c2's module is the other user's and c3 has no module.
        List<CategoryInfo> withModules = CategoryDao_.getInstance_(app).queryWithModule();
        assertEquals(1, withModules.size());
        assertEquals("c1", withModules.get(0).getId());
    }

    @Test
    public void moduleHistoryCounts() throws Exception {
        ModuleHistoryDao dao = ModuleHistoryDao_.getInstance_(app);
        dao.increaseCount(mB);
        dao.increaseCount(mA);
        dao.increaseCount(mA);
        dao.increaseCount(mOther);
        dao.increaseCount(mOther);
        dao.increaseCount(mOther); // another user's history counts for nothing here
        // mB was counted once, mA twice and mOther three times; the top entry is mA with 2, so
        // mOther's higher count is not ranked.
        List<ModuleHistoryInfo> most = dao.queryForCount(1);
        assertEquals(1, most.size());
        assertEquals(2, most.get(0).getCount());
        assertEquals(1, most.get(0).getModule().getId());
        // Two entries, one per counted module of the current user, so repeated increaseCount calls
        // keep one row per module rather than adding rows.
        List<ModuleHistoryInfo> recent = dao.queryForLastTime(10);
        assertEquals(2, recent.size());
        for (ModuleHistoryInfo h : recent) {
            assertFalse(h.getModule().getId() == mOther.getId());
        }
        // One row survives: deleteAll removes only the current user's history, leaving mOther's.
        dao.deleteAll();
        assertEquals(1, dao.getDao().countOf());
    }

    @Test
    public void messageSearchKeepsToTheUser() throws Exception {
        MessageDao dao = MessageDao_.getInstance_(app);
        for (String uid : new String[]{app.getUid(), "other"}) {
            UserInfo user = new UserInfo();
            user.setUid(uid);
            MessageInfo message = new MessageInfo();
            message.setUser(user);
            message.setTitle("of " + uid);
            message.setContent("order shipped");
            dao.getDao().create(message);
        }
        // The pattern carries its own % wildcards; both messages match the content, so the single
        // hit shows the search keeps to the current user.
        List<MessageInfo> found = dao.queryForSearch("%shipped%");
        assertEquals(1, found.size());
        assertEquals("of " + app.getUid(), found.get(0).getTitle());
    }

    @Test
    public void userHeadIcon() throws Exception {
        UserDao dao = UserDao_.getInstance_(app);
        UserInfo user = new UserInfo();
        user.setUid("u1");
        dao.createOrUpdate(user);
        dao.updateHeadIcon("u1", "head.png");
        // Updating a user that was never created leaves no row, so queryForId gives null rather
        // than a user made by the update.
        dao.updateHeadIcon("nobody", "x.png");
        assertEquals("head.png", dao.queryForId("u1").getHeadicon());
        assertNull(dao.queryForId("nobody"));
    }
}
