// Stand-in for zxing's ParsedResultType in the fork that adds MIDEA and MIDEA_WALLET.
package com.google.zxing.client.result;

public enum ParsedResultType {
    MIDEA, MIDEA_WALLET
}
