// Stand-in for zxing's ResultParser (the fork's base of MideaResultParser and
// MideaWalletResultParser): turns a decoded Result into a ParsedResult, or null.
package com.google.zxing.client.result;

import com.google.zxing.Result;

public abstract class ResultParser {

    public abstract ParsedResult parse(Result theResult);
}
