/*
 * Callback for a long press on a list item, returning a boolean to the caller.
 */
package com.ralvarex.android.xuzhou.listener;

import android.view.View;

public interface MyItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
