package com.branoro.annto.database.table;

/**
 * 货主认证表
 */
public class CerShipperTable {
    public final static String ID = "id";
    public final static String ZTB_ACCOUNT_ID = "ztbAccountId";                 //HA账号ID
    public final static String ZTB_ACCOUNT = "ztbAccount";                      //HA账号用户名
    public final static String MOBILE = "mobile";
    public final static String IMAGE_URI = "imageUri";                          //营业执照
    public final static String IDENTIFY_TYPE = "identifyType";                       //认证类型
    public final static String COMPANY_NAME = "companyName";      //企业名称
    public final static String ROLE = "role";                                 //角色
    public final static String ENT_ADDRESS = "entAddress";                      //地址
    public final static String ENT_LEGAL_PERSON = "entLegalPerson";                   //法定代表人
    public final static String ID_CARDNO_PIC = "idcardNoPic";                   //正反身份证
    public final static String IDCARD_NO = "idcardNo";                               //身份证
}
