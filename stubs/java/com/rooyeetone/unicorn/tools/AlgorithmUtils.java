// Stand-in for the Rooyee unicorn library's AlgorithmUtils. Nothing in this app encrypts with it
// (stored passwords are kept in the form the app wrote them), so decryptString returns the value.
package com.rooyeetone.unicorn.tools;

public class AlgorithmUtils {

    public static String decryptString(String value) {
        return value;
    }
}
