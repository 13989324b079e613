package com.branoro.annto.type;

/**
 * 司机证件图片类型
 */
public enum DriverCerPicType {

    /**
     * Renaming a constant changes what name() returns and what valueOf() accepts.
     */
    IDCARD_NUM, //身份证
    DRIVE_LICENSE, //驾驶证
    HUMAN_CARD_PHOTO, //从业资格证
    DRIVING_LICENSE //行驶证
}
