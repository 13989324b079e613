/*
 * Both overloads return 32 hex characters, two for each of the 16 digest bytes. The two-argument
 * form simply concatenates account and password before hashing, so account "ab" with password "c"
 * gives the same digest as "a" with "bc".
 */
package com.branoro.annto.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests sent instead of plain passwords and as request signatures: lower-case hex MD5 of the
 * UTF-8 text.
 */
public class PasswordUtils {

    public static String encrypt(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to the range 0 to 255 makes a byte of -1 print as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked failures are wrapped as unchecked, so callers need no handling.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A password's digest, salted with its account so equal passwords of two accounts differ.
     */
    public static String encrypt(String account, String password) {
        return encrypt(account + password);
    }
}
