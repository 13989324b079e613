// Stand-in for zxing's Result as used by the fork the Midea*ResultParser classes were written
// against: the decoded text of a code.
package com.google.zxing;

public final class Result {
    private final String text;

    public Result(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
