/*
 * encryptString encodes the text as UTF-8 and runs it through the cipher built by cipher, then
 * returns the result as Base64. Any failure, including a null key or null data, returns null.
 */
package com.branoro.common.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key taken from the first 8 bytes of a string, zero-padded
 * when shorter. Encrypted text is Base64 without line breaks.
 */
public class DESUtils {

    public static String encryptString(String key, String data) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec needs at least 8 bytes, so copyOf cuts or extends the UTF-8 key to exactly 8.
        // The length counts bytes, not characters, so multi-byte characters use up the 8 sooner.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }
}
