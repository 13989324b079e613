/*
 * A fixed set of ten product-line values, whose ordinals follow the declared order.
 */
package com.branoro.common.config;

/**
 * The product line a build belongs to; see CoreInjectApplication.getPackType.
 */
public enum PackageType {
    CONNECT, MAP, MMP, ANNTO_SHIPPER, ANNTO, HOME, FINANCE, OPEN, HEALTH, COOK
}
