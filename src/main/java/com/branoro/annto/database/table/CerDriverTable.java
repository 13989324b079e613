package com.branoro.annto.database.table;

/**
 * 司机认证信息表
 */
public class CerDriverTable {

    public final static String ID = "id";
    public final static String MOBILE = "mobile";
    public final static String ZTB_ACCOUNT = "ztbAccount";
    public final static String ZTB_ACCOUNT_ID = "ztbAccountId";
    public final static String CAR_LICENCE_PIC_URI = "carLicencePicURI";            //行驶证照
    public final static String CAR_LICENCE_PIC = "carLicencePic";
    public final static String LICENCE_NO = "licenceNo";                            //车牌号码
    public final static String CAR_TYPE_ID = "carTypeId";                           //车类型ID
    public final static String CAR_LENGTH_ID = "carLengthId";                       //车长ID
    public final static String IDCARD_NO_PIC_URI = "idcardNoPicUri";                //身份证
    public final static String IDCARD_NO_PIC = "idcardNoPic";
    public final static String DRIVING_LICENSE_PIC_URI = "drivingLicensePicUri";    //驾驶证
    public final static String DRIVING_LICENSE_PIC = "drivingLicensePic";
    public final static String DRIVER_PIC_URI = "driverPicUri";                     //司机个人照
    public final static String DRIVER_PIC = "driverPic";
    public final static String IDCARD_NO= "idcardNo";                               //身份证
    public final static String START_ROUTE = "startRoute";
    public final static String END_ROUTE = "endRoute";
    public final static String ADDRESS = "address";
    public final static String DRIVER_NAME = "driverName";//真实姓名
    public final static String BANK_CODE = "bankCode";    //开户账号
    public final static String BANK_NAME = "bankName";    //开户银行
    public final static String GOODS_TYPE_ID = "goodsTypeId"; //货型ID
    public final static String START_ROUTE_NAME = "startRouteName"; //出发地

}
