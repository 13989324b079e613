/*
 * Tests MessageExDao's per-user message queries and the card DAOs that keep cards per login
 * account. row stores a message owned by a given uid with an update time that grows with each
 * call, so insertion order is also time order. titles turns a result into a list whose string form
 * the asserts compare. setUserId chooses whose messages the queries see.
 */
package com.branoro.annto.database;

import com.branoro.annto.PushTest;
import com.branoro.annto.type.UserType;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.annto.model.CerShipperInfo;
import com.branoro.database.MessageDao_;
import com.branoro.model.MessageInfo;
import com.branoro.model.UserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The message queries per user, and the card packs per login account. */
public class MessageExDaoTest extends PushTest {

    /**
     * Counter for row: each message is 1,000,000 ms later than the one before it.
     */
    private int mTime;

    private MessageInfo row(String user, String type, String identifier, String title, boolean read) throws Exception {
        UserInfo owner = new UserInfo();
        owner.setUid(user);
        MessageInfo m = new MessageInfo();
        m.setUser(owner);
        m.setType(type);
        m.setIdentifier(identifier);
        m.setTitle(title);
        m.setRead(read);
        m.setUpdateTime(new Date(1000000L * ++mTime));
        MessageExDao_.getInstance_(app).getDao().create(m);
        return m;
    }

    private static List<String> titles(List<MessageInfo> messages) {
        List<String> titles = new ArrayList<String>();
        for (MessageInfo m : messages) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    @Test
    public void messagesPerLoginAccountAndAppUid() throws Exception {
        MessageExDao_ dao = MessageExDao_.getInstance_(app);
        row("A", "SYS", "n", "s-old", true);
        row("A", "SYS", "n", "s-new", false);
        row("A", "WALLET", "w", "wallet", true);
        row("A", "APP", "m1", "a1", false);
        row("A", "APP", "m1", "a2", false);
        row("A", "APP", "m2", "b1", true);
        row("A", "SER_NO", "svc", "n1", false);
        MessageInfo other = row("B", "SYS", "n", "other-new", false);
        row("B", "APP", "m1", "other-app", false);
        row(app.getUid(), "SYS", "n", "role", false);
        dao.setUserId("A");

        // One row per conversation, each the newest of its kind (s-new over s-old, a2 over a1);
        // the rows of B and of the app uid are excluded.
        assertEquals("[s-new, wallet, b1, a2, n1]", titles(dao.queryForLastUpdate()).toString());
        assertEquals(1, dao.queryUnreadForSys());
        assertEquals(2, dao.queryUnreadForApp("m1"));
        // Four unread for A: s-new, a1, a2 and n1.
        assertEquals(4, dao.queryForUnread().size());
        assertEquals("[s-new]", titles(dao.queryForSearch("%new%")).toString());
        // Without % the term must match the whole title, so no row matches.
        assertEquals("[]", titles(dao.queryForSearch("new")).toString());

        // Both deletes run as A. B's message survives its delete by id, and deleteForApp drops
        // only A's m1 rows, as the lists below show.
        dao.deleteForMessageId(other.getMessage_id());
        dao.deleteForApp("m1");
        dao.setUserId("B");
        assertEquals("[other-new, other-app]", titles(dao.queryForLastUpdate()).toString());
        dao.setUserId("A");
        assertEquals("[s-new, wallet, b1, n1]", titles(dao.queryForLastUpdate()).toString());

        // no account: the app uid; MessageDao always goes by the app uid
        dao.setUserId(null);
        assertEquals("[role]", titles(dao.queryForSys()).toString());
        assertEquals("[role]", titles(MessageDao_.getInstance_(app).queryForSys()).toString());
    }

    @Test
    public void cardPacksPerLoginAccount() throws Exception {
        String account = login();
        CerShipperDao_ shipper = CerShipperDao_.getInstance_(app);
        CerDriverDao_ driver = CerDriverDao_.getInstance_(app);
        // One card for another account and one for the logged-in account, so each query must pick
        // by account.
        for (String owner : new String[]{"13800000000", account}) {
            CerShipperInfo person = new CerShipperInfo();
            person.setZtbAccount(owner);
            person.setIdentifyType("2");
            person.setCompanyName(owner + "-person");
            shipper.createOrUpdateItem(person);
            CerDriverInfo card = new CerDriverInfo();
            card.setZtbAccount(owner);
            card.setDriverName(owner + "-driver");
            driver.createOrUpdateItem(card);
        }
        CerShipperInfo enterprise = new CerShipperInfo();
        enterprise.setZtbAccount(account);
        enterprise.setIdentifyType("3");
        enterprise.setCompanyName("ent");
        shipper.createOrUpdateItem(enterprise);
        enterprise.setCompanyName("ent2"); // same account and type: updated in place
        shipper.createOrUpdateItem(enterprise);

        assertEquals(account + "-person", shipper.query(UserType.SHIPPER_PERSON).getCompanyName());
        assertEquals("ent2", shipper.query(UserType.SHIPPER_ENTERPRISE).getCompanyName());
        // Three shipper rows: the other account's person card, this account's person card, and a
        // single enterprise row after the update.
        assertEquals(3, shipper.getDao().countOf());
        assertEquals(account + "-driver", driver.query().getDriverName());
        // delete removes only the logged-in account's driver card; the other account's card
        // remains, which is the count of 1.
        driver.delete();
        assertNull(driver.query());
        assertEquals(1, driver.getDao().countOf());
    }
}
