// Stand-in for the Alipay SDK's PayTask (billing service, not rebuilt): every payment answers
// unpaid, resultStatus 4000. Only a test's own call to setResultForTest may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID = "resultStatus={4000};memo={payment service not available};result={}";

    private static String sResult = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the raw result string every later pay call answers; null restores unpaid.
     */
    public static void setResultForTest(String result) {
        sResult = result == null ? UNPAID : result;
    }

    /**
     * Ignores payInfo and shows nothing, unlike the Alipay SDK, which runs the payment.
     */
    public String pay(String payInfo) {
        return sResult;
    }
}
