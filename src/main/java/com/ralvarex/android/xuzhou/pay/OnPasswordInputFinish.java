/*
 * A no-argument callback that PayActivity implements to start its password request.
 */
package com.ralvarex.android.xuzhou.pay;

public interface OnPasswordInputFinish {
    void inputFinish();
}
