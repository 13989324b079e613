/*
 * Reads, counts, deletes and updates messages, with each query limited to the current user through
 * the uid from getApplication(). The message type is stored as the MessageType name string, and
 * lists come back newest first by updateTime. queryForLastUpdate builds a summary of conversations
 * from several queries. The unread counters and deletes each target one type, and for APP and
 * SER_NO also one identifier.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MessageDao extends BaseDao<MessageInfo, Integer> {
	@Override
	public Dao<MessageInfo, Integer> getDao() throws SQLException {
		return DatabaseHelper.getHelper(context).getMessageDao();
	}

	/**
	 * LIKE receives the search text as is, so a partial match needs the caller to include %
	 * wildcards. A row matches when either its title or its content fits.
	 */
	public List<MessageInfo> queryForSearch(String search) throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		Where<MessageInfo, Integer> where = query.where();
		where.and(where.eq("user_id", getApplication().getUid()),
				where.or(where.like("title", search), where.like("content", search)));
		query.orderBy("updateTime", false);

		return query.query();
	}

	/**
	 * Matches the identifier across every message type.
	 */
	public List<MessageInfo> queryForIdentifier(int identifier)
			throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("identifier", identifier);
		query.orderBy("updateTime", false);

		return query.query();
	}

	/**
	 * Returns, in this order, the newest SYS message, the newest WALLET message, then the latest
	 * message of each APP identifier and of each SER_NO identifier. Only the two group lists are
	 * sorted by updateTime, each within itself, so the combined list is not in overall time order.
	 */
	public List<MessageInfo> queryForLastUpdate() throws SQLException {
		List<MessageInfo> lists = new ArrayList<MessageInfo>();

		QueryBuilder<MessageInfo, Integer> querySys = getDao().queryBuilder();
		querySys.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString());
		querySys.orderBy("updateTime", false);
		MessageInfo info1 = querySys.queryForFirst();
		if (info1 != null)
			lists.add(info1);

		QueryBuilder<MessageInfo, Integer> queryWallet = getDao().queryBuilder();
		queryWallet.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.WALLET.toString());
		queryWallet.orderBy("updateTime", false);
		MessageInfo info2 = queryWallet.queryForFirst();
		if (info2 != null)
			lists.add(info2);

		// Takes the highest message_id per identifier as that conversation's latest message. The
		// raw SQL names the table and columns directly, so it must change if MessageInfo's table
		// or column names do.
		GenericRawResults<String[]> resultsApp = getDao().queryRaw(
				"select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
				getApplication().getUid(), MessageType.APP.toString());

		List<String> idsApp = new ArrayList<String>();
		for (String[] row : resultsApp.getResults()) {
			// Each row holds one string column, the aliased max id, which feeds the IN filter
			// below.
			idsApp.add(row[0]);
		}

		QueryBuilder<MessageInfo, Integer> queryApp = getDao().queryBuilder();
		queryApp.where().in("message_id", idsApp);
		queryApp.orderBy("updateTime", false);
		List<MessageInfo> lists1 = queryApp.query();
		if (lists1 != null && !lists1.isEmpty())
			lists.addAll(lists1);

		// Same grouping as the APP step, applied to SER_NO conversations.
		GenericRawResults<String[]> resultsSer = getDao()
				.queryRaw("select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
						getApplication().getUid(), MessageType.SER_NO.toString());

		List<String> idsSer = new ArrayList<String>();
		for (String[] row : resultsSer.getResults()) {
			idsSer.add(row[0]);
		}
		QueryBuilder<MessageInfo, Integer> querySer = getDao().queryBuilder();
		querySer.where().in("message_id", idsSer);
		querySer.orderBy("updateTime", false);
		List<MessageInfo> lists2 = querySer.query();
		if (lists2 != null && !lists2.isEmpty())
			lists.addAll(lists2);

		return lists;
	}

	public long queryUnreadForSys() throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString()).and()
				.eq("isRead", false);

		// countOf returns the number of matching rows without loading them.
		return query.countOf();
	}

	public long queryUnreadForWallet() throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.WALLET.toString()).and()
				.eq("isRead", false);

		return query.countOf();
	}

	public long queryUnreadForApp(String identifier) throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.APP.toString()).and()
				.eq("isRead", false).and().eq("identifier", identifier);

		return query.countOf();
	}

	public long queryUnreadForSerNo(String sid) throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("isRead", false).and().eq("identifier", sid);

		return query.countOf();
	}

	/**
	 * The user filter keeps a message with this id that belongs to another user from being
	 * deleted.
	 */
	public void deleteForMessageId(int messageId) throws SQLException {
		DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("message_id", messageId);

		query.delete();
	}

	public void deleteForSys() throws SQLException {
		DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString());

		query.delete();
	}

	public void deleteForWallet() throws SQLException {
		DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.WALLET.toString());

		query.delete();
	}

	public void deleteForApp(String identifier) throws SQLException {
		DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.APP.toString()).and()
				.eq("identifier", identifier);
		query.delete();
	}

	/**
	 * Removes every message of the current user, of all types.
	 */
	public void deleteForAppCurUser() throws SQLException {
		DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
		query.where().eq("user_id", getApplication().getUid());
		query.delete();
	}

	public void deleteForSerNo(String sid) throws SQLException {
		DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("identifier", sid);

		query.delete();
	}

	/**
	 * Overrides the base query so that only the current user's messages are returned, newest
	 * first.
	 */
	@Override
	public List<MessageInfo> queryAll() throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid());
		query.orderBy("updateTime", false);

		return query.query();
	}

	public List<MessageInfo> queryForSys() throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SYS.toString());
		query.orderBy("updateTime", false);

		return query.query();
	}

	public List<MessageInfo> queryForApp(String identifier) throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.APP.toString()).and()
				.eq("identifier", identifier);
		query.orderBy("updateTime", false);

		return query.query();
	}

	public List<MessageInfo> queryForSer(String identifier) throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("identifier", identifier);
		query.orderBy("updateTime", false);

		return query.query();
	}

	/**
	 * Marks the unread SER_NO messages of one identifier as read and returns how many rows
	 * changed. Rows that are already read are excluded by the filter.
	 */
	public int updateUnreadForSer(String identifier) throws SQLException {
		UpdateBuilder<MessageInfo, Integer> query = getDao().updateBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("type", MessageType.SER_NO.toString()).and()
				.eq("identifier", identifier).and().eq("isRead", false);
		query.updateColumnValue("isRead", true);
		return query.update();
	}

	public List<MessageInfo> queryForUnread() throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("isRead", false);
		return query.query();
	}

	public long countForUnread() throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("isRead", false);
		return query.countOf();
	}

	/**
	 * Unlike queryUnreadForSerNo, this does not filter by type, so unread messages of any type
	 * with that identifier are counted.
	 */
	public long countUnreadForSer(String sid) throws SQLException {
		QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
		query.where().eq("user_id", getApplication().getUid()).and()
				.eq("identifier", sid).and().eq("isRead", false);

		return query.countOf();
	}

	/**
	 * These names are what the type column stores, so renaming a constant stops it matching rows
	 * already saved under the old name.
	 */
	public enum MessageType {
		SYS, APP, WALLET, SER_NO;
	}
}
