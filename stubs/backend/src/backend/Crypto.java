/*
 * Part of the stand-in for the app's backend: the AES scheme the app's AESEncrypt uses, applied to
 * request bodies (decrypt) and to the retAESJsonStr of every encrypted reply (encrypt).
 * AES/CBC/PKCS5Padding with a fixed key and IV, Base64 text (standard alphabet, no line breaks).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    private static final byte[] KEY = "xtbdDriverApp#16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "xtbdDriverIv#016".getBytes(StandardCharsets.UTF_8);

    private Crypto() {
    }

    static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE)
                .doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String encrypted) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted.trim())),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
