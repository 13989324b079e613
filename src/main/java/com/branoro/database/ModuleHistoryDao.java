/*
 * Keeps a per-module use count and last-use time in ModuleHistoryInfo rows. Reads are scoped to
 * the current user by joining against a ModuleInfo query built through the injected ModuleDao and
 * filtered on user_id. Bulk deletion uses the same user filter as a subquery on module_id.
 * increaseCount is the write path: it looks up a module's history row and either increments it or
 * creates the first one.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, Integer> {
  @Bean
  ModuleDao mModuleDao;

  @Override
  public Dao<ModuleHistoryInfo, Integer> getDao() throws SQLException {
    return DatabaseHelper.getHelper(context).getModuleHistoryDao();
  }

  /**
   * Not filtered by user; returns the first history row with this module_id, or null.
   */
  public ModuleHistoryInfo queryForModuleId(int moduleId) throws SQLException {
    QueryBuilder<ModuleHistoryInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("module_id", moduleId);
    return builder.queryForFirst();
  }

  public List<ModuleHistoryInfo> queryForCount(int limit) throws SQLException {
    QueryBuilder<ModuleHistoryInfo, Integer> builder = getDao().queryBuilder();
    QueryBuilder<ModuleInfo, Integer> moduleBuilder = mModuleDao.getDao().queryBuilder();
    moduleBuilder.where().eq("user_id", getApplication().getUid());
    // Only history for modules owned by the current user, most used first, with at most limit rows.
    builder.join(moduleBuilder);
    builder.orderBy("count", false);
    builder.limit(limit);
    return builder.query();
  }

  /**
   * Uses the same user-filtered join as queryForCount, but orders by lastTime descending, so the
   * most recently used modules come first.
   */
  public List<ModuleHistoryInfo> queryForLastTime(int limit) throws SQLException {
    QueryBuilder<ModuleHistoryInfo, Integer> builder = getDao().queryBuilder();
    QueryBuilder<ModuleInfo, Integer> moduleBuilder = mModuleDao.getDao().queryBuilder();
    moduleBuilder.where().eq("user_id", getApplication().getUid());
    builder.join(moduleBuilder);
    builder.orderBy("lastTime", false);
    builder.limit(limit);
    return builder.query();
  }

  public void deleteAll() throws SQLException {
    DeleteBuilder<ModuleHistoryInfo, Integer> builder = getDao().deleteBuilder();
    QueryBuilder<ModuleInfo, Integer> moduleBuilder = mModuleDao.getDao().queryBuilder();
    moduleBuilder.where().eq("user_id", getApplication().getUid());
    // Deletes history whose module_id appears in the current user's module ids, so other users'
    // history stays.
    builder.where().in("module_id", moduleBuilder.selectColumns("module_id"));
    builder.delete();
  }

  public void deleteForModuleId(int moduleId) throws SQLException {
    DeleteBuilder<ModuleHistoryInfo, Integer> builder = getDao().deleteBuilder();
    builder.where().eq("module_id", moduleId);
    builder.delete();
  }

  /**
   * A row with count 4 becomes count 5 with lastTime set to now; with no row, a new one is created
   * with count 1 and linked to moduleInfo. The returned int comes from the row's update() or the
   * Dao's create().
   */
  public int increaseCount(final ModuleInfo moduleInfo) throws SQLException {
    // moduleInfo.getId() is matched against the history module_id column, and a null moduleInfo
    // throws NullPointerException here.
    ModuleHistoryInfo moduleHistoryInfo = queryForModuleId(moduleInfo.getId());
    int result = 0;
    if (moduleHistoryInfo != null) {
      moduleHistoryInfo.setCount(moduleHistoryInfo.getCount() + 1);
      moduleHistoryInfo.setLastTime(new Date());
      result = moduleHistoryInfo.update();
    } else {
      moduleHistoryInfo = new ModuleHistoryInfo();
      moduleHistoryInfo.setModule(moduleInfo);
      moduleHistoryInfo.setCount(1);
      moduleHistoryInfo.setLastTime(new Date());
      result = getDao().create(moduleHistoryInfo);
    }
    return result;
  }
}
