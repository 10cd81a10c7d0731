package com.ralvarex.android.xuzhou.base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the backend's postData and resultData: the JSON text is encrypted and sent as Base64
 * text, and the reply's Base64 text is decrypted back to JSON. The 16-byte AES key is the key
 * string's UTF-8 bytes, cut or padded with zeros. Mode 1 is AES/ECB with PKCS#5 padding.
 */
public class BackAES {
    /** Returns the Base64 text of the cipher bytes, as bytes. */
    public static byte[] encrypt(String content, String key, int mode) throws Exception {
        byte[] cipher = cipher(Cipher.ENCRYPT_MODE, key, mode).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(cipher).getBytes(StandardCharsets.US_ASCII);
    }

    public static String decrypt(String content, String key, int mode) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, mode).doFinal(Base64.decode(content));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int direction, String key, int mode) throws Exception {
        if (mode != 1) throw new IllegalArgumentException("no AES mode " + mode);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] raw = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        cipher.init(direction, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
