/*
 * Reads and writes ModuleInfo rows through an ORMLite Dao from DatabaseHelper. Nearly every query,
 * update and delete starts its where clause with user_id equal to getApplication().getUid(), then
 * adds flag filters such as installed, hidden, favorited or updatable, so one user's results
 * exclude other users' modules. Only deleteClear, which empties the table, and
 * queryForIdentifierNoUser skip that user filter. getDao() passes the inherited context field to
 * DatabaseHelper on every call, and the generated ModuleDao_ sets that field during
 * initialization.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ModuleDao extends BaseDao<ModuleInfo, Integer> {

  @Override
  public Dao<ModuleInfo, Integer> getDao() throws SQLException {
    return DatabaseHelper.getHelper(context).getModuleDao();
  }
  
  /**
   * 删除模块
   */
  public void deleteForIdentifier(final String identifier) throws SQLException {
     // Removes only the current user's rows with this identifier; the same identifier stored for
     // another user is kept.
     DeleteBuilder<ModuleInfo, Integer> builder = getDao().deleteBuilder();
     builder.where().eq("user_id", getApplication().getUid()).and().eq("identifier", identifier);
     builder.delete();
  }
  
  /**
   * Returns every module of the current user with no flag filtering, including hidden and
   * uninstalled ones, and an empty list when there are none.
   */
  public List<ModuleInfo> queryForAll() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid());
    return builder.query();
  }
  
  /**
   * Wraps keywords in % on both sides so the name matches anywhere, e.g. "map" matches "Sitemap";
   * any % or _ inside keywords still acts as a LIKE wildcard, and hidden modules are left out.
   */
  public List<ModuleInfo> queryForSearch(final String keywords) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().like("name", "%" + keywords + "%").and().eq("hidden", false);
    return builder.query();
  }
  
  /**
   * Returns the first matching row, or null when the user has no module with this identifier.
   */
  public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("identifier", identifier);
    return builder.queryForFirst();
  }
  
  /**
   * Uses the same filter as queryForIdentifier but returns the number of matches, 0 when none;
   * count(String) builds the identical query.
   */
  public long countForIdentifier(String identifier) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("identifier", identifier);
    return builder.countOf();
  }
  
  /**
   * The modules shown for a category are those that are installed and not hidden.
   */
  public List<ModuleInfo> queryForMain(String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId).and().eq("installed", true).and().eq("hidden", false);
    return builder.query();
  }
  
  /**
   * Returns visible modules in the category whether installed or not; queryByCategory(String)
   * differs only in also returning hidden ones.
   */
  public List<ModuleInfo> queryForCategory(String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId).and().eq("hidden", false);
    return builder.query();
  }
  
  /**
   * Hidden is not filtered here or in queryForUninstall, unlike queryForMain.
   */
  public List<ModuleInfo> queryForInstall(String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId).and().eq("installed", true);
    return builder.query();
  }
  
  public List<ModuleInfo> queryForUninstall(String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId).and().eq("installed", false);
    return builder.query();
  }
  
  /**
   * Returns installed, visible, updatable modules across all categories; the overload taking
   * categoryId adds a category filter to the same conditions.
   */
  public List<ModuleInfo> queryForUpdateable() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("updatable", true).and().eq("installed", true)
            .and().eq("hidden", false);
    return builder.query();
  }
  
  /**
   * Narrows queryForUpdateable() to favorited modules.
   */
  public List<ModuleInfo> queryForFavUpdateable() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("updatable", true).and().eq("installed", true).and().eq("favorited", true).and().eq("hidden", false);
    return builder.query();
  }

  public List<ModuleInfo> queryForUpdateable(String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid())
            .and().eq("category_id", categoryId)
            .and().eq("updatable", true)
            .and().eq("installed", true)
            .and().eq("hidden", false)
            ;
    return builder.query();
  }

  /**
   * Returns favorited, visible modules ordered by favTime descending, so the largest favTime comes
   * first.
   */
  public List<ModuleInfo> queryForFavorited() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid())
            .and().eq("favorited", true)
            .and().eq("hidden", false)
            ;
    builder.orderBy("favTime", false);
    return builder.query();
  }
  
  /**
   * Resets favSortNum to 0 on all of the user's rows, favorited or not; afterwards
   * queryForFavoritedBySort sees only ties on favSortNum and orders purely by sortingWeight.
   */
  public void clearSort() throws SQLException {
    UpdateBuilder<ModuleInfo, Integer> builder = getDao().updateBuilder();
    builder.updateColumnValue("favSortNum", 0);
    builder.where().eq("user_id", getApplication().getUid());
    builder.update();
  }
  
  /**
   * Sorts by favSortNum ascending and breaks ties by sortingWeight descending: rows (favSortNum 0,
   * weight 5) and (0, 9) come out 9 then 5, and a row with favSortNum 1 follows both.
   */
  public List<ModuleInfo> queryForFavoritedBySort() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid())
            .and().eq("favorited", true)
            .and().eq("hidden", false)
            ;
    builder.orderBy("favSortNum", true);
    builder.orderBy("sortingWeight", false);
    return builder.query();
  }
  
  /**
   * Returns modules marked for automatic download that are not installed yet; hidden is not
   * checked.
   */
  public List<ModuleInfo> queryForAutoDownload() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("autoDownload", true).and()
            .eq("installed", false);
    return builder.query();
  }
  
  /**
   * Returns modules marked autoUpdate that are flagged updatable; installed is not checked, unlike
   * queryForUpdateable.
   */
  public List<ModuleInfo> queryForAutoUpdate() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("autoUpdate", true).and().eq("updatable", true);
    return builder.query();
  }
  
  /**
   * Returns visible modules marked autoFav that are not favorited yet.
   */
  public List<ModuleInfo> queryForAutoFav() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("autoFav", true).and().eq("favorited", false).and().eq("hidden", false);
    return builder.query();
  }
  
  /**
   * Returns visible isAutoShow modules unordered; the boolean overload returns the same rows
   * sorted by sortingWeight.
   */
  public List<ModuleInfo> queryForAutoShow() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("isAutoShow", true).and().eq("hidden", false);
    return builder.query();
  }

  /**
   * 更新模块的状态
   */
  public void update(final int moduleId, final HashMap<String, Object> map) throws SQLException {
    // Nothing runs when moduleId is 0 or negative or the map is empty; a null map throws
    // NullPointerException at isEmpty.
    if(moduleId > 0 && !map.isEmpty()) {
      UpdateBuilder<ModuleInfo, Integer> builder = getDao().updateBuilder();
      if(!map.isEmpty()) {
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
        while(iterator.hasNext()) {
          Map.Entry<String, Object> entry = iterator.next();
          // Each key is taken as a column name and its value as the new value, so {installed=true,
          // updatable=false} sets both columns in one UPDATE.
          builder.updateColumnValue(entry.getKey(), entry.getValue());
        }
      }
      // Limits the change to the current user's row with this module_id.
      builder.where().eq("user_id", getApplication().getUid()).and().eq("module_id", moduleId);
      builder.update();
    }
  }
  public void insert(final ModuleInfo info) throws SQLException {
    // Skips the insert when the user already has a row with this identifier, so repeated calls add
    // at most one row per user; createIfNotExists then adds its own check by entity id.
    if(count(info.getIdentifier()) <= 0) {
      getDao().createIfNotExists(info);
    }
  }

  public List<ModuleInfo> queryByGroupId(String groupId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    // No wildcards are added, so a plain groupId matches only equal values, while % or _ in the
    // argument act as LIKE patterns.
    builder.where().eq("user_id", getApplication().getUid()).and().like("groupId", groupId);
    return builder.query();
  }

  public ModuleInfo queryByServiceNo(String serviceNo) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    // Uses the same LIKE matching as queryByGroupId, on serviceNo, and returns the first match or
    // null.
    builder.where().eq("user_id", getApplication().getUid()).and().like("serviceNo", serviceNo);
    return builder.queryForFirst();
  }

  public Set<String> queryForServiceNo() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    // Only serviceNo is selected and read back as raw string rows, so row[0] is each module's
    // serviceNo.
    builder.selectColumns("serviceNo");
    builder.where().eq("user_id", getApplication().getUid());
    List<String[]> results = builder.queryRaw().getResults();
    // The HashSet collapses repeated service numbers, so two modules sharing one value yield a
    // single entry.
    Set<String>  set = new HashSet<>();
    for (String[] row : results) {
      if(row != null) {
        set.add(row[0]);
      }
    }
    return set;
  }

  public void deleteAll() throws SQLException {
    DeleteBuilder<ModuleInfo, Integer> builder = getDao().deleteBuilder();
     // Deletes only the current user's modules; deleteClear empties the table for every user.
     builder.where().eq("user_id", getApplication().getUid());
     builder.delete();
  }

  public List<ModuleInfo> queryByCategory(String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId);
    return builder.query();
  }
  /**
   * Returns the same rows as queryByCategory(String), hidden ones included, ordered by
   * sortingWeight in the requested direction.
   */
  public List<ModuleInfo> queryByCategory(String categoryId, boolean ascending) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId);
    builder.orderBy("sortingWeight", ascending);
    return builder.query();
  }

  /**
   * Returns all of the user's modules by sortingWeight; passing false puts the largest weight
   * first.
   */
  public List<ModuleInfo> query(boolean ascending) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid());
    builder.orderBy("sortingWeight", ascending);
    return builder.query();
  }

  public List<ModuleInfo> queryForAutoShow(boolean ascending) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("isAutoShow", true).and().eq("hidden", false);
    builder.orderBy("sortingWeight", ascending);
    return builder.query();
  }


  public void deleteClear() throws SQLException {
    // Clears the whole ModuleInfo table with no user filter.
    TableUtils.clearTable(getDao().getConnectionSource(), ModuleInfo.class);
  }



  /**
   * Counts the user's rows with this identifier; insert relies on this count to avoid adding a
   * second row.
   */
  public long count(final String identifier) throws SQLException {
     QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
     builder.where().eq("user_id", getApplication().getUid()).and().eq("identifier", identifier);
    return builder.countOf();
  }
  
  /**
   * Counts visible modules in the category, the same rows queryForCategory returns for this id.
   */
  public long countByCategory(final String categoryId) throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid()).and().eq("category_id", categoryId)
    .and().eq("hidden", false);
    return builder.countOf();
  }
  public void deleteSame() throws SQLException {
    QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
    builder.where().eq("user_id", getApplication().getUid());
    // Groups the user's rows by module_id and keeps only groups with more than one row, one
    // returned object per group; each object is then passed to the Dao's delete, which removes the
    // row it identifies.
    builder.groupBy("module_id").having("count(module_id)>1");
    List<ModuleInfo> query = builder.query();
    if(!query.isEmpty()){
      for (ModuleInfo moduleInfo : query) {
        getDao().delete(moduleInfo);
      }

    }
  }

    /**
     * Searches across all users and returns the first match or null with no ordering, so which row
     * returns when several users share the identifier is not fixed.
     */
    public ModuleInfo queryForIdentifierNoUser(String identifier) throws SQLException {
      QueryBuilder<ModuleInfo, Integer> builder = getDao().queryBuilder();
      builder.where().eq("identifier", identifier);
      return builder.queryForFirst();
    }
}
