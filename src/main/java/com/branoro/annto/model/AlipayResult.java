/*
 * Parses the raw text once in the constructor into status, result and memo, and the getters return
 * those stored strings. An empty or null input leaves all three null, and so does a key that is
 * missing from the text.
 */
package com.branoro.annto.model;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay answer, read from its raw form "resultStatus={9000};memo={...};result={...}".
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * The text between "key={" and the "}" that ends the part, or null when the key is absent.
     */
    private static String getValue(String rawResult, String key) {
        // The value must start the text or follow a semicolon, and its closing brace must be
        // followed by a semicolon or the end. For key "memo",
        // "resultStatus={1};memo={a}b};result={}" therefore gives "a}b". DOTALL lets a value span
        // lines, and the first match wins.
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(rawResult);
        return matcher.find() ? matcher.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
