/*
 * Pairs the driver and shipper roles with a fixed key string, returned by value().
 */
package com.branoro.annto.type;

public enum RoleType {

    DRIVER("annto_driver_role_id"),//司机
    SHIPPER("annto_shipper_role_id");//货主

    private String mRole;

    RoleType(String role) {
        mRole = role;
    }

    public String value() {
        return mRole;
    }
}
