/*
 * Declares one callback, onAction, with no arguments and no result, that implementers run when it
 * is invoked.
 */
package com.ralvarex.android.xuzhou.ad;

public interface Action {
    void onAction();
}
