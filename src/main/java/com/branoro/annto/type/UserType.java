package com.branoro.annto.type;

/**
 * 用户类型
 */
public enum UserType {

    /**
     * Shippers are split into person and enterprise; drivers have a single kind.
     */
    DRIVER, //司机
    SHIPPER_PERSON, //个人货主
    SHIPPER_ENTERPRISE //企业货主
}
