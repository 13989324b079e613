/*
 * Stores the driver's certificate record: ID card, licence, vehicle and bank details keyed by the
 * ztbAccount column. query and delete work on the account of the user logged in now, through the
 * login bean. createOrUpdateItem instead matches the account carried on the record passed in, and
 * clear empties the whole table.
 */
package com.branoro.annto.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.DatabaseHelperBean;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.database.BaseDao;

import java.sql.SQLException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CerDriverDao extends BaseDao<CerDriverInfo, Integer> {
    @Bean
    DatabaseHelperBean mHelperBean;

    @Bean
    AnntoLoginBean mLoginBean;

    @Override
    public Dao<CerDriverInfo, Integer> getDao() throws SQLException {
        // Each call asks the shared helper for the CerDriverInfo DAO.
        return mHelperBean.getHelper().getDao(CerDriverInfo.class);
    }

    /**
     * 查询卡包中的身份证、驾驶证、行驶证
     */
    public CerDriverInfo query() throws SQLException {
        QueryBuilder<CerDriverInfo, Integer> query = getDao().queryBuilder();
        // Looks up the current login account only; queryForFirst returns null when that account
        // has no row and the first row if several match.
        query.where().eq("ztbAccount", mLoginBean.getZTBAccount());

        return query.queryForFirst();
    }

    /**
     * 按用户账号创建或更新卡包
     */
    public void createOrUpdateItem(CerDriverInfo info) throws SQLException {
        QueryBuilder<CerDriverInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("ztbAccount", info.getZtbAccount());
        // Upsert: when a row already exists for the account, every field is copied onto it so that
        // its database id is kept, and the row is updated. Otherwise the passed object is inserted
        // as a new row.
        CerDriverInfo saveInfo = query.queryForFirst();
        if (saveInfo != null) {
            saveInfo.setZtbAccountId(info.getZtbAccountId());
            saveInfo.setZtbAccount(info.getZtbAccount());
            saveInfo.setMobile(info.getMobile());
            saveInfo.setDriverName(info.getDriverName());
            saveInfo.setIdcardNo(info.getIdcardNo());
            saveInfo.setAddress(info.getAddress());
            saveInfo.setIdcardNoPic(info.getIdcardNoPic());
            saveInfo.setDrivingLicensePic(info.getDrivingLicensePic());
            saveInfo.setDriverPic(info.getDriverPic());
            saveInfo.setCarLicencePic(info.getCarLicencePic());
            saveInfo.setIdcardNoPicUri(info.getIdcardNoPicUri());
            saveInfo.setDrivingLicensePicUri(info.getDrivingLicensePicUri());
            saveInfo.setDriverPicUri(info.getDriverPicUri());
            saveInfo.setCarLicencePicURI(info.getCarLicencePicURI());
            saveInfo.setCarLengthId(info.getCarLengthId());
            saveInfo.setCarTypeId(info.getCarTypeId());
            saveInfo.setGoodsTypeId(info.getGoodsTypeId());
            saveInfo.setStartRoute(info.getStartRoute());
            saveInfo.setEndRoute(info.getEndRoute());
            saveInfo.setBankCode(info.getBankCode());
            saveInfo.setBankName(info.getBankName());
            saveInfo.setLicenceNo(info.getLicenceNo());
            saveInfo.setStartRouteName(info.getStartRouteName());

            // update() writes by the id of the existing row, not of the passed object.
            getDao().update(saveInfo);
        } else {
            getDao().create(info);
        }
    }

    /**
     * 按用户账号删除卡包
     */
    public void delete() throws SQLException {
        DeleteBuilder<CerDriverInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("ztbAccount", mLoginBean.getZTBAccount());

        // Removes every row for the current login account.
        query.delete();
    }

    /**
     * 删除表数据
     */
    public void clear() throws SQLException {
        DeleteBuilder<CerDriverInfo, Integer> query = getDao().deleteBuilder();
        // No where clause, so rows of every account are deleted.
        query.delete();
    }

}
