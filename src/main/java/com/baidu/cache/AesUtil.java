/*
 * Encrypts a string's UTF-8 bytes with AES/ECB/PKCS5Padding under the key fixed in this class; any
 * exception, a null text included, makes encrypt return null.
 */
package com.baidu.cache;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static final byte[] KEY = "das_statistic_16".getBytes();

    /**
     * AES加密，失败时返回null
     */
    public static byte[] encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
