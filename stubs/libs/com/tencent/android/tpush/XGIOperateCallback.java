// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: only the members the app calls.
package com.tencent.android.tpush;

/** Result of a push operation (register, bind, unbind). */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
