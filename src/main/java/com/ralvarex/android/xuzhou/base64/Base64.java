package com.ralvarex.android.xuzhou.base64;

/**
 * Standard Base64 (RFC 4648, with '=' padding) over the alphabet in {@link Shared}. BackAES uses it
 * to turn cipher bytes into text and back.
 */
public class Base64 {

    public static String encode(byte[] data) {
        StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xff;
            out.append(Shared.chars.charAt(n >> 18 & 63)).append(Shared.chars.charAt(n >> 12 & 63));
            out.append(i + 1 < data.length ? Shared.chars.charAt(n >> 6 & 63) : Shared.pad);
            out.append(i + 2 < data.length ? Shared.chars.charAt(n & 63) : Shared.pad);
        }
        return out.toString();
    }

    /** Decodes Base64 text; white space is skipped, anything else outside the alphabet is an error. */
    public static byte[] decode(String text) {
        byte[] out = new byte[text.length() * 3 / 4];
        int length = 0, n = 0, bits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == Shared.pad) break;
            if (Character.isWhitespace(c)) continue;
            int v = Shared.chars.indexOf(c);
            if (v < 0) throw new IllegalArgumentException("not Base64: '" + c + "' at " + i);
            n = n << 6 | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out[length++] = (byte) (n >> bits);
            }
        }
        return java.util.Arrays.copyOf(out, length);
    }
}
