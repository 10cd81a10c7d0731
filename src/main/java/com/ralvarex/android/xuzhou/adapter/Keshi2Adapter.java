/*
 * Binds each KeshiItem to a row through BaseQuickAdapter, setting the keshi_name, keshi_id and
 * keshi_dizhi text views from the item's getters. Rows are inflated from the layout id given to
 * the constructor.
 */
package com.ralvarex.android.xuzhou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.KeshiItem;

import java.util.List;

public class Keshi2Adapter extends BaseQuickAdapter<KeshiItem, BaseViewHolder> {
    public Keshi2Adapter(int layoutId, List<KeshiItem> guahaokeshiItems) {
        super(layoutId, guahaokeshiItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeshiItem item) {
        helper.setText(R.id.keshi_name, item.getKeshiName())
                .setText(R.id.keshi_id, item.getKeshiId())
                .setText(R.id.keshi_dizhi, item.getKeshiDizhi());
    }
}
