/*
 * Fills each card row from a CardItem: it shows the ID and name and toggles the chip by whether
 * getMaster() is 1. It toggles the "using" marker by whether the application's current account
 * equals the item's username.
 */
package com.ralvarex.android.xuzhou.morecard;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

import java.util.List;

public class CardAdapter extends BaseQuickAdapter<CardItem, BaseViewHolder> {

    public CardAdapter(int layoutResId, @Nullable List<CardItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardItem item) {
        helper.setText(R.id.idcard,item.getId())
                .setText(R.id.card_name,item.getName());
        helper.setGone(R.id.chip,item.getMaster() == 1);
        // Calls equals on the application's account, so that account must be non-null whenever
        // rows are drawn.
        helper.setVisible(R.id.using,XuzhoussApplication.getInstance().account.equals(item.getUsername()));
    }
}
