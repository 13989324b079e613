/*
 * Serves category rows as a singleton bean through the shared DatabaseHelper's category DAO, and
 * asks ModuleDao for counts so that only categories with at least one module are listed.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.branoro.model.CategoryInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton) 
public class CategoryDao extends BaseDao<CategoryInfo, String>{
	@Bean
	ModuleDao moduleDao;
	@Override
	public Dao<CategoryInfo, String> getDao() {
		return DatabaseHelper.getHelper(context).getCategoryDao();
	}
	

	public CategoryInfo queryForId(String id) throws SQLException {
		QueryBuilder<CategoryInfo, String> query = getDao().queryBuilder();
		// Matches the category_id column, and queryForFirst yields null when no row matches.
		query.where().eq("category_id", id);
		return query.queryForFirst();
	}
	
	public List<CategoryInfo> queryWithModule() throws SQLException {
		List<CategoryInfo> temp = new ArrayList<CategoryInfo>();
		
		QueryBuilder<CategoryInfo, String> queryCategory = getDao().queryBuilder();
		List<CategoryInfo> lists = queryCategory.query();
		
		// Runs one module count query per category, so cost grows with the number of categories.
		for(CategoryInfo item : lists) {
			if(moduleDao.countByCategory(item.getId()) > 0)
				temp.add(item);
		}
		return temp;
	}
	
	public void deleteAll() throws SQLException {
		// clearTable deletes every row but keeps the table itself.
		TableUtils.clearTable(getDao().getConnectionSource(), CategoryInfo.class);
	}


}
