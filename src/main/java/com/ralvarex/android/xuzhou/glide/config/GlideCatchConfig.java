/*
 * Sets the image cache folder name and its size cap of 150000000 bytes.
 */
package com.ralvarex.android.xuzhou.glide.config;

/**
 * 图片缓存
 */

public class GlideCatchConfig {

    public static final String GLIDE_CARCH_DIR = "image_catch";
    public static final int GLIDE_CATCH_SIZE = 150000000;  // byte:字节

}
