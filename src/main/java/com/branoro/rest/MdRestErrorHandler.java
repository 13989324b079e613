/*
 * Handles REST failures for the generated rest client. A thrown client exception is only logged by
 * its message, and checkResult turns a server answer into a boolean, logging the error and message
 * codes whenever the answer reports failure.
 */
package com.branoro.rest;

import com.branoro.common.log.FxLog;
import com.branoro.rest.result.BaseResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * 网络请求异常时记录日志，请求方法返回 null
 */
@EBean
public class MdRestErrorHandler implements RestErrorHandler {

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        FxLog.e(e.getMessage());
    }

    /**
     * 应答存在且 result 为 true 时返回 true，否则记录错误码
     */
    public boolean checkResult(BaseResult result) {
        // A missing answer counts as failure and logs nothing here.
        if (result == null) {
            return false;
        }
        if (!result.isResult()) {
            FxLog.e("errorCode:" + result.getErorrCode() + " msgCode:" + result.getMsgCode());
        }
        return result.isResult();
    }
}
