/*
 * Fills one row of a prescription list from a ChufangItem through BaseQuickAdapter's view holder,
 * setting eight text fields and the state of two views.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

public class ChufangAdapter extends BaseQuickAdapter<ChufangItem, BaseViewHolder> {


    /**
     * data is a raw List and should hold ChufangItem objects, because convert receives each
     * element as one.
     */
    public ChufangAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * The two flag getters drive the visibility of the detail view and the checkbox, and xuanze
     * sets the checked state, so a recycled row gets its selection restored on every bind.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChufangItem item) {
        helper.setText(R.id.cfxx_jzys, item.getJzysmc())
                .setText(R.id.cfxx_jzks, item.getJzksmc())
                .setText(R.id.cfxx_mzlsdjh, item.getMzlsdjh())
                .setText(R.id.cfxx_kdks, item.getKdks())
                .setText(R.id.cfxx_kdys, item.getKdys())
                .setText(R.id.cfxx_kdrq, item.getKdrq())
                .setText(R.id.cfxx_xjje, item.getXjje())
                .setText(R.id.cfxx_tcmc, item.getTcmc())
                .setGone(R.id.cfxx_detial, item.isDetail_show())
                .setGone(R.id.cfxx_cb, item.isCb_show())
                .setChecked(R.id.cfxx_cb, item.isXuanze())
        ;
    }
}
