package com.ralvarex.android.xuzhou.util;

import android.graphics.Bitmap;

/**
 * Simple box blur: one horizontal and one vertical pass of a running-sum average, repeated
 * twice for a softer result.
 */
public class FastBlurUtil {

    /**
     * Blurred copy of the bitmap (or the bitmap itself, blurred in place, when canReuseInBitmap
     * and it is mutable). radius < 1 returns the bitmap unchanged.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within radius along rows or columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            long a = 0, r = 0, g = 0, b = 0;
            // window [i - radius, i + radius], clamped at the edges
            for (int k = -radius; k <= radius; k++) {
                int c = in[base + clamp(k, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            int count = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                int outC = in[base + clamp(i - radius, length) * step];
                int inC = in[base + clamp(i + radius + 1, length) * step];
                a += (inC >>> 24) - (outC >>> 24);
                r += ((inC >> 16) & 0xff) - ((outC >> 16) & 0xff);
                g += ((inC >> 8) & 0xff) - ((outC >> 8) & 0xff);
                b += (inC & 0xff) - (outC & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
