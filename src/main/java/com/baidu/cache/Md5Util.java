/*
 * Computes MD5 of a string's UTF-8 bytes, or of a file read in 4096-byte chunks, as 32 lowercase
 * hex digits. Any exception makes either form return "".
 */
package com.baidu.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 字符串的MD5（32位小写十六进制）
     */
    public static String getMd5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 文件的MD5（32位小写十六进制），失败时返回空串
     */
    public static String getFileMd5(File file) {
        InputStream input = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    private static String toHex(byte[] digest) {
        // Signum 1 reads the digest as positive, and leading zero bytes vanish from the number, so
        // %032x pads them back: a digest starting 0x00 0x0a prints "000a...".
        return String.format("%032x", new BigInteger(1, digest));
    }
}
