package com.branoro.annto.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.annto.bean.DatabaseHelperBean;
import com.branoro.annto.model.DriverCarInfo;
import com.branoro.database.BaseDao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton bean. The ORMLite DAO is fetched from the helper on every call, never kept in a field.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DriverCarDao extends BaseDao<DriverCarInfo, Integer> {

    @Bean
    DatabaseHelperBean mHelperBean;

    @Override
    public Dao<DriverCarInfo, Integer> getDao() throws SQLException {
        return mHelperBean.getHelper().getDao(DriverCarInfo.class);
    }

    /**
     * Returns the first row whose carInfoId matches, or null when none does. No order is set, so
     * which of several matches comes back is not fixed.
     */
    public DriverCarInfo query(String carInfoId) throws SQLException {
        QueryBuilder<DriverCarInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("carInfoId", carInfoId);
        return query.queryForFirst();
    }

    public List<DriverCarInfo> query() throws SQLException {
        QueryBuilder<DriverCarInfo, Integer> query = getDao().queryBuilder();
        return query.query();
    }

    public void insertItems(DriverCarInfo[] info) throws SQLException {
        for (DriverCarInfo item : info) {
            if (info != null) {
                getDao().create(item);
            }
        }
    }

    /**
     * delete and clear do the same thing: each removes every row of the table.
     */
    public void delete() throws SQLException {
        DeleteBuilder<DriverCarInfo, Integer> query = getDao().deleteBuilder();
        query.delete();
    }

    public void clear() throws SQLException {
        DeleteBuilder<DriverCarInfo, Integer> query = getDao().deleteBuilder();
        query.delete();
    }
}
