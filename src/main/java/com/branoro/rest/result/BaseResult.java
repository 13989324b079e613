/*
 * Base answer type: AppResult and VersionResult extend it with a content field, and
 * MdRestErrorHandler.checkResult reads its flag and codes.
 */
package com.branoro.rest.result;

/**
 * 核心服务器的应答：result 为是否成功，失败时带错误码
 */
public class BaseResult {

    private boolean result;
    private String errorCode;
    private String msgCode;

    public boolean isResult() {
        return result;
    }

    public String getErorrCode() {
        return errorCode;
    }

    public String getMsgCode() {
        return msgCode;
    }
}
