/*
 * List adapter for outpatient hospital branches. Each MenzhenHosItem row shows the hospital name
 * colored for the current search key, its level, and a picture loaded with Glide. The key comes
 * from the constructor and can be replaced through setKey for rows bound later.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.GlideApp;
import com.ralvarex.android.xuzhou.util.StringFormatUtil;

import java.util.List;

/**
 * 门诊分院Adapter
 */

public class MenzhenHosAdapter extends BaseQuickAdapter<MenzhenHosItem, BaseViewHolder> {

    public MenzhenHosAdapter(int layoutRessId, @Nullable List<MenzhenHosItem> data,String key) {
        super(layoutRessId,data);
        this.mkey = key;
    }

    /**
     * Only stores the key; rows already bound keep their old coloring until they are bound again.
     */
    public void setKey(String key){
        mkey =key;
    }

    private String mkey;

    @Override
    protected void convert(BaseViewHolder helper, MenzhenHosItem item) {
        // StringFormatUtil builds a version of the name colored with R.color.rred for mkey. When
        // fillColor returns null, the plain name is shown instead.
        StringFormatUtil formatUtil =
                new StringFormatUtil(mContext, item.getHospitalName(), mkey, R.color.rred).fillColor();
        if(formatUtil!=null){
            helper.setText(R.id.mzhosName,formatUtil.getResult());
        }
        else {
            helper.setText(R.id.mzhosName,item.getHospitalName());
        }
        helper.setText(R.id.level_hospital_mz,item.getHosLel());
        // Shows the loading image while the URL loads and the zanwutupian image if it fails,
        // center-cropped into the view.
        GlideApp
                .with(mContext)
                .load(item.getHosUrl())
                .centerCrop()
                .error(R.mipmap.zanwutupian)
                .placeholder(R.mipmap.loading)
                .into((ImageView) helper.getView(R.id.img_hospital_mz));
    }

}
