/*
 * Shows MingxiItem records as list rows through BaseQuickAdapter, which inflates the given layout
 * for each row and calls convert to fill it.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.MingxiItem;

import java.util.List;

public class JuminYibaoAdapter extends BaseQuickAdapter<MingxiItem, BaseViewHolder> {

    public JuminYibaoAdapter(int layoutResId, List<MingxiItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MingxiItem item) {
        // Copies five text values from the item into their views by id, then sets the row
        // container's background to the color int from getColor, so each row can have its own
        // color.
        holder.setText(R.id.ksny, item.getKsny())
                .setText(R.id.zzny, item.getZzny())
                .setText(R.id.jfjs, item.getJfjs())
                .setText(R.id.zjje, item.getZjje())
                .setText(R.id.qzznj, item.getQzznj())
                .setBackgroundColor(R.id.time_jf_layout,item.getColor());
    }
}
