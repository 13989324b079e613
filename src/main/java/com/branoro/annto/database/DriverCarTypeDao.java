package com.branoro.annto.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.annto.bean.DatabaseHelperBean;
import com.branoro.annto.model.DriverCarTypeInfo;
import com.branoro.database.BaseDao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton bean. The ORMLite DAO is fetched from the helper on every call, never kept in a field.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DriverCarTypeDao extends BaseDao<DriverCarTypeInfo, Integer> {
    @Bean
    DatabaseHelperBean mHelperBean;

    @Override
    public Dao<DriverCarTypeInfo, Integer> getDao() throws SQLException {
        return mHelperBean.getHelper().getDao(DriverCarTypeInfo.class);
    }

    /**
     * Returns the first row whose carTypeId matches, or null when none does. No order is set, so
     * which of several matches comes back is not fixed.
     */
    public DriverCarTypeInfo query(String carTypeId) throws SQLException {
        QueryBuilder<DriverCarTypeInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("carTypeId", carTypeId);
        return query.queryForFirst();
    }

    public void insertItems(DriverCarTypeInfo[] info) throws SQLException {
        for (DriverCarTypeInfo item : info) {
            if (info != null) {
                getDao().create(item);
            }
        }
    }

    public List<DriverCarTypeInfo> query() throws SQLException {
        QueryBuilder<DriverCarTypeInfo, Integer> query = getDao().queryBuilder();
        return query.query();
    }

    /**
     * delete and clear do the same thing: each removes every row of the table.
     */
    public void delete() throws SQLException {
        DeleteBuilder<DriverCarTypeInfo, Integer> query = getDao().deleteBuilder();
        query.delete();
    }

    public void clear() throws SQLException {
        DeleteBuilder<DriverCarTypeInfo, Integer> query = getDao().deleteBuilder();
        query.delete();
    }
}
