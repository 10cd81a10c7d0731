// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** No push service here, so there is no push log to switch. */
    public static void enableDebug(Context context, boolean debug) {
    }
}
