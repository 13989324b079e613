/*
 * Holds a scanned wallet code as a parameter map plus a code type, whose only constant is RECEIPT.
 */
package com.google.zxing.client.result;

import java.util.HashMap;

/**
 * 解析
 */
public final class MideaWalletParsedResult extends ParsedResult {

    private HashMap<String,String> value;

    public enum MideaWalletQRCodeType {
        RECEIPT
    }

    private MideaWalletQRCodeType mideaWalletQRCodeType;

    public MideaWalletParsedResult(MideaWalletQRCodeType mideaWalletQRCodeType, HashMap<String, String> value) {
        super(ParsedResultType.MIDEA_WALLET);
        this.mideaWalletQRCodeType = mideaWalletQRCodeType;
        this.value = value;
    }



    public HashMap<String, String> getValue() {
        return value;
    }

    @Override
    public String getDisplayResult() {
        // Displays the map's toString, e.g. "{a=1}", or an empty string when the map is null.
        return value != null ? value.toString() : "";

    }

    public MideaWalletQRCodeType getMideaWalletQRCodeType() {
        return mideaWalletQRCodeType;
    }


}
