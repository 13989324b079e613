/*
 * Builds the JSON object for the payment assistant from the order fields and adds a signMsg
 * digest, computed by PasswordUtils.encrypt over four of those fields.
 */
package com.branoro.annto.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay data handed to the Allinpay assistant (AllinpayActivity).
 */
public class PaaCreator {

    /**
     * @param userPayId     the account's pay user id
     * @param payAmount     金额，分
     * @param orderDatetime 订单日期
     */
    public static JSONObject createPaaData(Context context, String userPayId, String productName, String orderNo,
            int payAmount, String orderDatetime) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("orderNo", orderNo);
        // The amount is sent as text, so 1250 fen becomes "1250".
        data.put("orderAmount", String.valueOf(payAmount));
        data.put("orderDatetime", orderDatetime);
        data.put("productName", productName);
        // userId is also part of the signed text below, but productName is not; the digest depends
        // on the exact field order and separators, so changing either one changes signMsg.
        data.put("userId", userPayId);
        // The digest of the order fields lets the receiver see that none of them changed.
        data.put("signMsg", PasswordUtils.encrypt("orderNo=" + orderNo + "&orderAmount=" + payAmount
                + "&orderDatetime=" + orderDatetime + "&userId=" + userPayId));
        return data;
    }
}
