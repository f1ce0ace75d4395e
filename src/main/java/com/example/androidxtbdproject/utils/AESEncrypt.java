/*
 * Encrypts the JSON bodies ApiClient and NetManager send and decrypts the retAESJsonStr of every
 * reply: AES/CBC/PKCS5Padding with one key and IV shared with the server, Base64 text on the wire.
 */
package com.example.androidxtbdproject.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "xtbdDriverApp#16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "xtbdDriverIv#016".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE)
                .doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Returns null for an empty input. */
    public static String decrypt(String encrypted) throws Exception {
        if (encrypted == null || encrypted.isEmpty()) {
            return null;
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted.trim())),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
