package com.branoro.annto.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.annto.bean.DatabaseHelperBean;
import com.branoro.annto.model.DriverGoodsTypeInfo;
import com.branoro.database.BaseDao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton bean. The ORMLite DAO is fetched from the helper on every call, never kept in a field.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DriverGoodsTypeDao extends BaseDao<DriverGoodsTypeInfo, Integer> {
    @Bean
    DatabaseHelperBean mHelperBean;

    @Override
    public Dao<DriverGoodsTypeInfo, Integer> getDao() throws SQLException {
        return mHelperBean.getHelper().getDao(DriverGoodsTypeInfo.class);
    }

    public void insertItems(DriverGoodsTypeInfo[] info) throws SQLException {
        for (DriverGoodsTypeInfo item : info) {
            if (info != null) {
                getDao().create(item);
            }
        }
    }

    /**
     * Returns the first row whose goodsTypeId matches, or null when none does. No order is set, so
     * which of several matches comes back is not fixed.
     */
    public DriverGoodsTypeInfo query(String goodsTypeId) throws SQLException {
        QueryBuilder<DriverGoodsTypeInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("goodsTypeId", goodsTypeId);
        return query.queryForFirst();
    }

    public List<DriverGoodsTypeInfo> query() throws SQLException {
        QueryBuilder<DriverGoodsTypeInfo, Integer> query = getDao().queryBuilder();
        return query.query();
    }

    /**
     * delete and clear do the same thing: each removes every row of the table.
     */
    public void delete() throws SQLException {
        DeleteBuilder<DriverGoodsTypeInfo, Integer> query = getDao().deleteBuilder();
        query.delete();
    }

    public void clear() throws SQLException {
        DeleteBuilder<DriverGoodsTypeInfo, Integer> query = getDao().deleteBuilder();
        query.delete();
    }
}
