/*
 * Provides a big-endian eight-byte read and an XOR decrypt whose keystream comes from
 * java.util.Random with the given seed, so equal seeds repeat the stream.
 */
package com.duapps.ad.utils;

import java.util.Random;

public class CipherHelper {

    /**
     * 从offset起8个字节(大端)转为long.
     */
    public static long toLong(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending over the bits already
            // shifted in.
            value = value << 8 | bytes[offset + i] & 0xFF;
        }
        return value;
    }

    /**
     * 解密: 与密钥及由种子生成的密钥流异或.
     */
    public static byte[] decrypt(byte[] data, byte[] key, long seed) {
        Random stream = new Random(seed);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length] ^ stream.nextInt(256));
        }
        return result;
    }
}
