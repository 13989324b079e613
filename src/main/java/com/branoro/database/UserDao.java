/*
 * Looks up and updates UserInfo rows through the ORMLite Dao from DatabaseHelper. Unlike the
 * module DAOs, it takes the user id as an argument rather than reading the current user.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.model.UserInfo;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UserDao extends BaseDao<UserInfo, String> {
  @Override
  public Dao<UserInfo, String> getDao() throws SQLException {
    return DatabaseHelper.getHelper(context).getUserDao();
  }
  
  /**
   * Returns the first row whose user_id equals id, or null when none matches.
   */
  public UserInfo queryForId(String id) throws SQLException {
    QueryBuilder<UserInfo, String> builder = getDao().queryBuilder();
    builder.where().eq("user_id", id);
    return builder.queryForFirst();
  }

    public void updateHeadIcon(String uid, String icon) throws SQLException {
      UpdateBuilder<UserInfo, String> updateBuilder = getDao().updateBuilder();
      // Sets headicon on every row with this uid; an unknown uid changes no rows.
      updateBuilder.where().eq("user_id", uid);
      updateBuilder.updateColumnValue("headicon", icon);
      updateBuilder.update();
    }
}
