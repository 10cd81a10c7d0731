/*
 * Binds GuahaoxinxiItem records into rows of a caller-chosen layout. BaseQuickAdapter calls
 * convert for each row it shows, which copies the item's strings into fixed view ids and tints
 * zfzt_layout with the item's color.
 */
package com.ralvarex.android.xuzhou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoxinxiItem;

import java.util.List;

public class MenzhenChaxun2Adapter extends BaseQuickAdapter<GuahaoxinxiItem, BaseViewHolder> {

    public MenzhenChaxun2Adapter(int layoutResId, List<GuahaoxinxiItem> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuahaoxinxiItem item) {

        helper.setText(R.id.gh_item_ys,item.getDoctor())
                .setText(R.id.gh_item_fy,item.getFeiyong())
                .setText(R.id.gh_item_ghsj,item.getGhsj())
                .setText(R.id.gh_item_yy,item.getHospital())
                .setText(R.id.liushuihao_info,item.getLiushuihao())
                .setText(R.id.gh_item_zfzt,item.getZfzt())
                .setText(R.id.gh_item_id,item.getId())
                .setText(R.id.pdh_item_zfzt,item.getPdh())
                .setBackgroundColor(R.id.zfzt_layout,item.getColor());

        // These flags don't depend on the item, so pdh_layout and ghxx_fy get the same visibility
        // on every row, although the pdh text is still bound above.
        helper.setGone(R.id.pdh_layout,false)
                .setGone(R.id.ghxx_fy,true);

    }

}
