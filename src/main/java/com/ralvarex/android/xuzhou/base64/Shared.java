/*
 * Standard Base64 alphabet and padding character, package-private for sibling classes.
 */
package com.ralvarex.android.xuzhou.base64;

class Shared {
    static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad = '=';
}
