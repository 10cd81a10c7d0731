/*
 * Fills each row of a BaseQuickAdapter list from one YjsjItem, writing its six text values into
 * matching ids and tinting the row layout.
 */
package com.ralvarex.android.xuzhou.chaxun;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

public class YjsjAdapter extends BaseQuickAdapter<YjsjItem, BaseViewHolder> {

    public YjsjAdapter(int layoutResId, List<YjsjItem> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, YjsjItem item) {

        // The setText calls chain on the holder; getColor is passed as a color value, not a
        // resource id.
        helper.setText(R.id.jfny_yjsj, item.getJfny())
                .setText(R.id.xzlx_yjsj, item.getXzlx())
                .setText(R.id.jfbz_yjsj, item.getJfbz())
                .setText(R.id.jfjs_yjsj, item.getJfjs())
                .setText(R.id.dwjfje_yjsj, item.getDwjfje())
                .setText(R.id.grjfje_yjsj, item.getGrjfje())
                .setBackgroundColor(R.id.yjsj_layout, item.getColor());
    }
}
