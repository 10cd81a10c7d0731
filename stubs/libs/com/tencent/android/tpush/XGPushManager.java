// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no push service here: every operation with a callback answers onFail on the main
 * thread, and the others do nothing.
 */
public class XGPushManager {
    private static final int ERROR_UNAVAILABLE = -1;
    private static final String MESSAGE = "push service not available here";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void registerPush(Context context, String account) {
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void unregisterPush(Context context) {
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void delAccount(Context context, String account) {
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        fail(callback);
    }

    private static void fail(XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(null, ERROR_UNAVAILABLE, MESSAGE));
    }
}
