package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

/**
 * One row per charge entry. The item layout (singchufang_item) must hold the TextViews yysfxmmc,
 * danjia and shuliang.
 */
public class SingleChufangAdapter extends BaseQuickAdapter<SingleChufangItem, BaseViewHolder> {

    public SingleChufangAdapter(int layoutResId, List<SingleChufangItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleChufangItem item) {
        helper.setText(R.id.yysfxmmc, item.getYysfxmmc())
                .setText(R.id.danjia, item.getDanjia())
                .setText(R.id.shuliang, item.getShuliang());
    }
}
