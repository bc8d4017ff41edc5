/*
 * Encrypts UTF-8 text with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64.
 */
package com.solrolio.caixiangji.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，密钥取key的前8个字节，结果为不换行的Base64文本
 */
public class DesUtil {

    public static String encryptDES(String data, String key) throws Exception {
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key and throws InvalidKeyException
        // when the key has fewer than 8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
