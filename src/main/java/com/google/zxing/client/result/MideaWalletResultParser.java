/*
 * Extracts the query parameters of a wallet code, returning a RECEIPT result or null.
 */
package com.google.zxing.client.result;

import android.text.TextUtils;

import com.google.zxing.Result;

import java.util.HashMap;

/**
 * 钱包二维码扫描结果解析
 */
public class MideaWalletResultParser extends ResultParser {


    @Override
    public MideaWalletParsedResult parse(Result result) {
        try {
            String text = result.getText();
            String searchStr = "mc_wallet_prefix".concat("://");
            int indexStart = text.indexOf(searchStr);

            if (indexStart > -1) {
                text = text.substring(indexStart + searchStr.length());
                // Nothing after the prefix gives null.
                if (!TextUtils.isEmpty(text)) {
                    searchStr = "mc_wallet?";
                    indexStart = text.indexOf(searchStr);
                    // The "mc_wallet?" marker may appear anywhere after the prefix.
                    if (indexStart < 0) {
                        return null;
                    }
                    text = text.substring(indexStart + searchStr.length());

                    HashMap<String, String> value = new HashMap<String, String>();
                    // An empty query, as in "...mc_wallet?", splits into one empty pair that has
                    // no '=' and so ends in null.
                    String param[] = text.split("&");
                    String valueArr[];
                    if (param.length > 0) {
                        for (String sp : param) {
                            valueArr = sp.split("=", 2);
                            // A pair with no '=' throws here, and the catch turns that into
                            // null. Later duplicate keys win.
                            value.put(valueArr[0], valueArr[1]);
                        }
                    }

                    return new MideaWalletParsedResult(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }







}
