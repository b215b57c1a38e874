package com.lorsaria.qudian.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request cipher shared with the content server: AES (ECB, PKCS5 padding) over UTF-8 text, carried as
 * Base64. java.util.Base64 so the server stand-in can run this class on a plain JVM.
 */
public class FileCryptoUtils {
    private static final SecretKeySpec KEY = new SecretKeySpec("qudian#4563#aes!".getBytes(StandardCharsets.UTF_8), "AES");

    public static String Jiami(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String Decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
