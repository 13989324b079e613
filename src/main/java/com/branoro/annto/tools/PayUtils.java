/*
 * Joins four order fields into key="value" pairs separated by &.
 */
package com.branoro.annto.tools;

/**
 * The order text handed to the pay service.
 */
public class PayUtils {

    /**
     * @param subject    订单标题
     * @param body       描述
     * @param price      金额，人民币元
     * @param outTradeNo 订单号
     */
    public static String getPayInfo(String subject, String body, String price, String outTradeNo) {
        // For example, ("T","B","0.01","N1") gives
        // out_trade_no="N1"&subject="T"&body="B"&total_fee="0.01"; the values are inserted
        // unchanged.
        return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"";
    }
}
