/*
 * userId sits at the top level beside success and msg, not inside a data object.
 */
package com.branoro.annto.rest.result;

/**
 * 账户的支付用户ID
 */
public class PayUserIdResult extends BaseResult {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
