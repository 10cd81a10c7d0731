package com.ralvarex.android.xuzhou.tiuxiurenyuanyanglaobaoxian;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

/**
 * Binds each TuixiurenyuanItem to one list row. BaseQuickAdapter inflates the given layout for
 * each row and calls convert for each item. convert copies the amount, bank, month and account
 * strings into that row's text views.
 */
public class TuixiurenyuanAdapter extends BaseQuickAdapter<TuixiurenyuanItem, BaseViewHolder> {

    public TuixiurenyuanAdapter(int layoutResId, List<TuixiurenyuanItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TuixiurenyuanItem item) {
        helper
                .setText(R.id.fafangjine,item.getFafangjine())
                .setText(R.id.fafangyinhang,item.getFafangyinhang())
                .setText(R.id.fafangyuefen,item.getFafangyuefen())
                .setText(R.id.fafangzhanghao,item.getFafangzhanghu());
    }
}
