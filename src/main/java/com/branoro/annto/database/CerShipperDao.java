/*
 * Stores shipper certificate records, with each row keyed by the ztbAccount column plus
 * identifyType. The switch maps a personal shipper to "2" and an enterprise shipper to "3". query
 * and delete filter on the account that is logged in now, while createOrUpdateItem matches the
 * account and type carried on the record passed in.
 */
package com.branoro.annto.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.DatabaseHelperBean;
import com.branoro.annto.model.CerShipperInfo;
import com.branoro.annto.type.UserType;
import com.branoro.database.BaseDao;

import java.sql.SQLException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CerShipperDao extends BaseDao<CerShipperInfo, Integer> {
    @Bean
    DatabaseHelperBean mHelperBean;

    @Bean
    AnntoLoginBean mLoginBean;

    @Override
    public Dao<CerShipperInfo, Integer> getDao() throws SQLException {
        return mHelperBean.getHelper().getDao(CerShipperInfo.class);
    }

    /**
     * 按用户账号和用户类型查询卡包
     */
    public CerShipperInfo query(UserType type) throws SQLException {
        QueryBuilder<CerShipperInfo, Integer> query = getDao().queryBuilder();
        // The account condition ends with and(), so the type condition chosen by the switch is
        // joined to it.
        Where<CerShipperInfo, Integer> where = query.where().eq("ztbAccount", mLoginBean.getZTBAccount()).and();
        switch (type) {
        case SHIPPER_PERSON:
            where.eq("identifyType", "2");
            break;
        case SHIPPER_ENTERPRISE:
            where.eq("identifyType", "3");
            break;
        default:
            break;
        }

        // Returns null when no row matches the account and type.
        return query.queryForFirst();
    }

    /**
     * 按用户账号和认证类型创建或更新卡包
     */
    public void createOrUpdateItem(CerShipperInfo info) throws SQLException {
        QueryBuilder<CerShipperInfo, Integer> query = getDao().queryBuilder();
        // Matching on account and type lets one account hold a personal row and an enterprise row
        // side by side.
        query.where().eq("ztbAccount", info.getZtbAccount()).and().eq("identifyType", info.getIdentifyType());
        CerShipperInfo saveInfo = query.queryForFirst();
        // An existing row for the same account and type gets every field copied onto it and keeps
        // its id; otherwise the passed object is inserted.
        if (saveInfo != null) {
            saveInfo.setZtbAccountId(info.getZtbAccountId());
            saveInfo.setZtbAccount(info.getZtbAccount());
            saveInfo.setMobile(info.getMobile());
            saveInfo.setRole(info.getRole());
            saveInfo.setIdcardNo(info.getIdcardNo());
            saveInfo.setCompanyName(info.getCompanyName());
            saveInfo.setIdentifyType(info.getIdentifyType());
            saveInfo.setEntLegalPerson(info.getEntLegalPerson());
            saveInfo.setEntAddress(info.getEntAddress());
            saveInfo.setIdcardNoPic(info.getIdcardNoPic());
            saveInfo.setImageUri(info.getImageUri());

            getDao().update(saveInfo);
        } else {
            getDao().create(info);
        }
    }

    /**
     * 按用户账号和用户类型删除卡包
     */
    public void delete(UserType type) throws SQLException {
        DeleteBuilder<CerShipperInfo, Integer> query = getDao().deleteBuilder();
        // Delete also requires a matching ztbAccountId, which query does not check, so a row whose
        // stored id differs from the login bean's is kept.
        Where<CerShipperInfo, Integer> where = query.where().eq("ztbAccountId", mLoginBean.getZTBAccountId()).and()
                .eq("ztbAccount", mLoginBean.getZTBAccount()).and();
        switch (type) {
        case SHIPPER_PERSON:
            where.eq("identifyType", "2");
            break;
        case SHIPPER_ENTERPRISE:
            where.eq("identifyType", "3");
            break;
        default:
            break;
        }

        query.delete();
    }

    /**
     * 删除表数据
     */
    public void clear() throws SQLException {
        DeleteBuilder<CerShipperInfo, Integer> query = getDao().deleteBuilder();
        // No where clause, so rows of every account and type are removed.
        query.delete();
    }

}
