// Stand-in for zxing's ParsedResult (the fork's base of MideaParsedResult and
// MideaWalletParsedResult).
package com.google.zxing.client.result;

public abstract class ParsedResult {
    private final ParsedResultType type;

    protected ParsedResult(ParsedResultType type) {
        this.type = type;
    }

    public final ParsedResultType getType() {
        return type;
    }

    public abstract String getDisplayResult();

    @Override
    public final String toString() {
        return getDisplayResult();
    }
}
