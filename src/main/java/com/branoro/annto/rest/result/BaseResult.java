/*
 * The fields have no setters and are filled only by deserialization, so they default to false and
 * null.
 */
package com.branoro.annto.rest.result;

/**
 * 物流服务器的应答：是否成功及提示信息
 */
public class BaseResult {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
