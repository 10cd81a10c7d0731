/*
 * Recycler adapter that fills each row of the inpatient cost list from one ZhuyuanItem.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

public class ZhuyuanAdapter extends BaseQuickAdapter<ZhuyuanItem, BaseViewHolder> {

    public ZhuyuanAdapter(int layoutResId, List<ZhuyuanItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhuyuanItem item) {
        helper.setText(R.id.zyfy_item_xmlb,item.getXmlx())
                .setText(R.id.zyfy_item_fy,item.getAmount())
                .setText(R.id.zyfy_item_cfrq,item.getCfsj())
                .setText(R.id.zyfy_item_xmmc,item.getXmmc())
                .setText(R.id.zyfy_item_dj,item.getDj())
                .setText(R.id.zyfy_item_sl,item.getSj())
                .setText(R.id.zyfy_item_fylb,item.getFylx());
    }
}
