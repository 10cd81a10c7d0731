/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.ralvarex.android.xuzhou.listener;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View view, int position);
}
