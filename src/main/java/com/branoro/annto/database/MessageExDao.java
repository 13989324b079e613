package com.branoro.annto.database;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.database.BaseDao;
import com.branoro.database.DatabaseHelper;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * Every query, count, update and delete here is limited to the current user's user_id.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MessageExDao extends BaseDao<MessageInfo, Integer> {
    @OrmLiteDao(helper = DatabaseHelper.class, model = MessageInfo.class)
    Dao<MessageInfo, Integer> mDao;

    /**
     * Overrides the app uid while set; null or empty falls back to getApplication().getUid().
     */
    private String mUserId;

    @Override
    public Dao<MessageInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    private String getUserId() {
        return (!TextUtils.isEmpty(mUserId)) ? mUserId : getApplication().getUid();
    }

    /**
     * search goes to LIKE unchanged, so the caller must add any % wildcards; without them only
     * exact title or content matches return.
     */
    public List<MessageInfo> queryForSearch(String search) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        // user filter applies to both the title and the content match
        Where<MessageInfo, Integer> where = query.where();
        where.and(where.eq("user_id", getUserId()),
                where.or(where.like("title", search), where.like("content", search)));
        // Newest updateTime first; the other ordered queries here use the same order.
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForIdentifier(int identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * Builds the summary list in a fixed order: the newest SYS message, the newest WALLET message,
     * then the newest message of each APP identifier, then of each SER_NO identifier. A type with
     * no rows adds nothing, so the list may be empty.
     */
    public List<MessageInfo> queryForLastUpdate() throws SQLException {
        List<MessageInfo> lists = new ArrayList<MessageInfo>();

        QueryBuilder<MessageInfo, Integer> querySys = getDao().queryBuilder();
        querySys.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SYS.toString());
        querySys.orderBy("updateTime", false);
        MessageInfo info1 = querySys.queryForFirst();
        if (info1 != null) {
            lists.add(info1);
        }

        QueryBuilder<MessageInfo, Integer> queryWallet = getDao().queryBuilder();
        queryWallet.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.WALLET.toString());
        queryWallet.orderBy("updateTime", false);
        MessageInfo info2 = queryWallet.queryForFirst();
        if (info2 != null) {
            lists.add(info2);
        }

        //GetApp
        GenericRawResults<String[]> resultsApp = getDao().queryRaw("select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
                new String[]{getUserId(), MessageType.APP.toString()});
        // The raw query keeps the highest message_id per identifier as that conversation's latest.
        // Ids come back as strings. Example: identifier A with ids 3 and 7 and B with id 5 give
        // [7, 5].
        List<String> idsApp = new ArrayList<String>();
        for (String[] row : resultsApp.getResults()) {
            idsApp.add(row[0]);
        }

        QueryBuilder<MessageInfo, Integer> queryApp = getDao().queryBuilder();
        // These ids already came from the user-filtered raw query, so user_id is not checked again
        // here.
        queryApp.where().in("message_id", idsApp);
        queryApp.orderBy("updateTime", false);
        List<MessageInfo> list1 = queryApp.query();
        if (list1 != null && !list1.isEmpty()) {
            // APP rows are appended after SYS and WALLET, not merged by time with them.
            lists.addAll(list1);
        }

        //GetSerNo
        GenericRawResults<String[]> resultsSer = getDao().queryRaw("select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
                new String[]{getUserId(), MessageType.SER_NO.toString()});
        List<String> idsSer = new ArrayList<String>();
        for (String[] row : resultsSer.getResults()) {
            idsSer.add(row[0]);
        }

        QueryBuilder<MessageInfo, Integer> querySer = getDao().queryBuilder();
        querySer.where().in("message_id", idsSer);
        querySer.orderBy("updateTime", false);
        List<MessageInfo> list2 = querySer.query();
        if (list2 != null && !list2.isEmpty()) {
            lists.addAll(list2);
        }

        return lists;
    }

    /**
     * Counts only unread SYS rows of the current user.
     */
    public long queryUnreadForSys() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SYS.toString())
                .and().eq("isRead", false);
        return query.countOf();
    }

    public long queryUnreadForWallet() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.WALLET.toString())
                .and().eq("isRead", false);
        return query.countOf();
    }

    /**
     * Counts unread APP rows for one identifier only.
     */
    public long queryUnreadForApp(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.APP.toString())
                .and().eq("isRead", false)
                .and().eq("identifier", identifier);
        return query.countOf();
    }

    public long queryUnreadForSerNo(String sid) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SER_NO.toString())
                .and().eq("isRead", false)
                .and().eq("identifier", sid);
        return query.countOf();
    }

    /**
     * Removes the row only if it belongs to the current user; another user's message_id deletes
     * nothing.
     */
    public void deleteForMessageId(int messageId) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("message_id", messageId);
        query.delete();
    }

    public void deleteForSys() throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SYS.toString());
        query.delete();
    }

    public void deleteForWallet() throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.WALLET.toString());
        query.delete();
    }

    public void deleteForApp(String identifier) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.APP.toString())
                .and().eq("identifier", identifier);
        query.delete();
    }

    public void deleteForSerNo(String sid) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SER_NO.toString())
                .and().eq("identifier", sid);
        query.delete();
    }

    public List<MessageInfo> queryForSys() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SYS.toString());
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForApp(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.APP.toString())
                .and().eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForSer(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SER_NO.toString())
                .and().eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * Marks the unread SER_NO messages of one identifier as read and returns the number of rows
     * changed, 0 when none were unread.
     */
    public int updateUnreadForSer(String identifier) throws SQLException {
        UpdateBuilder<MessageInfo, Integer> query = getDao().updateBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("type", MessageType.SER_NO.toString())
                .and().eq("identifier", identifier)
                .and().eq("isRead", false);
        query.updateColumnValue("isRead", true);
        return query.update();
    }

    /**
     * 查询所有未读消息
     *
     * @return 返回所有未读消息
     * @throws SQLException
     */
    public List<MessageInfo> queryForUnread() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("isRead", false);
        return query.query();
    }

    public long countForUnread() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("isRead", false);
        return query.countOf();
    }

    /**
     * Unlike queryUnreadForSerNo, there is no type filter: unread rows of any type with this
     * identifier are counted.
     */
    public long countUnreadForSer(String sid) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId())
                .and().eq("identifier", sid)
                .and().eq("isRead", false);
        return query.countOf();
    }

    /**
     * Stored in the type column through toString(), i.e. the constant name. Renaming a constant
     * leaves rows saved under the old name out of every type query.
     */
    public enum MessageType {
        SYS,
        APP,
        WALLET,
        SER_NO
    }

}
