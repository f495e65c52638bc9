package cn.mellelio.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of request bodies and the device id file. The key id names the key, so
 * the server and old files can tell which one was used.
 */
public class CryptoUtil {

    private static SecretKeySpec key(String keyId) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyId.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] encrypt(byte[] data, String keyId) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(keyId));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String keyId) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(keyId));
        return cipher.doFinal(data);
    }
}
