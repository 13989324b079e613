package com.google.zxing.client.result;

import com.branoro.annto.AppTest;
import com.google.zxing.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The two QR parsers: `mc://option?k=v` and the wallet receipt code. */
public class MideaResultParserTest extends AppTest {

    @Test
    public void parsesOptionAndWalletCodes() {
        MideaParsedResult result = new MideaResultParser().parse(new Result("scan:mc://open?id=com.branoro.demo&a=1"));
        assertEquals(ParsedResultType.MIDEA, result.getType());
        assertEquals("open", result.getOption());
        assertEquals("com.branoro.demo", result.getValue().get("id"));
        assertEquals("1", result.getValue().get("a"));

        MideaWalletParsedResult wallet = new MideaWalletResultParser().parse(
                new Result("x mc_wallet_prefix://mc_wallet?merchant=M1&amount=12"));
        assertEquals(ParsedResultType.MIDEA_WALLET, wallet.getType());
        assertEquals(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT, wallet.getMideaWalletQRCodeType());
        assertEquals("M1", wallet.getValue().get("merchant"));
        assertEquals("12", wallet.getValue().get("amount"));
    }

    @Test
    public void otherOrBrokenCodesGiveNull() {
        MideaResultParser parser = new MideaResultParser();
        assertNull(parser.parse(new Result("http://example.com/?a=1")));
        assertNull(parser.parse(new Result("mc://open")));
        assertNull(parser.parse(new Result("mc://open?flag")));
        // A repeated key keeps its last value: k=1&k=2 gives 2.
        assertEquals("2", parser.parse(new Result("mc://o?k=1&k=2")).getValue().get("k"));

        MideaWalletResultParser wallet = new MideaWalletResultParser();
        assertNull(wallet.parse(new Result("mc://open?a=1")));
        assertNull(wallet.parse(new Result("mc_wallet_prefix://")));
        assertNull(wallet.parse(new Result("mc_wallet_prefix://mc_wallet?amount")));
    }
}
