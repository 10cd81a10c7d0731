/*
 * Binds each JiaofeiXxAllItem to the jiaofei_xx_all_item layout through BaseQuickAdapter, which
 * also supplies the load-more footer and the row animations the activity configures.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;

import java.util.List;

public class JiaofeiXxaaAdapter extends BaseQuickAdapter<JiaofeiXxAllItem, BaseViewHolder> {

    /**
     * Accepts a raw List; the activity passes the rows built by initData2.
     */
    public JiaofeiXxaaAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Called for each row. setGone shows a view when given true and hides it with GONE otherwise,
     * so only one of the fkssq and ztmc blocks appears, and the status block takes the item's
     * stored color int directly as its background.
     */
    @Override
    protected void convert(BaseViewHolder helper, JiaofeiXxAllItem item) {
        //绑定数据到view
        helper
        .setText(R.id.jfxx_jfxz, item.getJiaofeixianzhong())
                .setText(R.id.jfxx_tcq, item.getTongchouqu())
                .setText(R.id.jfxx_jfsj, item.getJiaofeishijian())
                .setText(R.id.jfxx_jfzt, item.getJiaofeizhuangtai())
                .setText(R.id.jfxx_hjje, item.getHejijine())
                .setText(R.id.jfxx_fkssq, item.getFkssq())
                .setText(R.id.jfxx_ztmc, item.getZhutimingcheng())
                .setGone(R.id.fkssq_layout, item.isVisbile())
                .setGone(R.id.ztmc_layout, !item.isVisbile())
                .setBackgroundColor(R.id.zfzt_layout, item.getColor());
    }

}
