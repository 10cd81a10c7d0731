/*
 * Holds one payment-order row as initData2 parses it and JiaofeiXxaaAdapter shows it. It is a
 * Serializable bean whose fields the adapter reads through getters.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import java.io.Serializable;

public class JiaofeiXxAllItem implements Serializable {

    /**
     * Holds a resolved color int, not a resource id; initData2 fills it through
     * ContextCompat.getColor and the adapter uses it as the status background.
     */
    public int color ;

    /**
     * Chooses which block the adapter shows: true shows fkssq and hides ztmc, and false does the
     * reverse.
     */
    private boolean visbile;
    /**
     * Sent as orderId when the row is clicked; it holds the default text if the reply lacked an
     * id.
     */
    private String id;
    public String jiaofeixianzhong;
    public String tongchouqu;
    public String jiaofeishijian;
    public String jiaofeizhuangtai;
    public String hejijine;
    public String fkssq;
    /**
     * Shown only when visbile is false, and initData2 never sets it.
     */
    public String zhutimingcheng;



    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isVisbile() {
        return visbile;
    }

    public void setVisbile(boolean visbile) {
        this.visbile = visbile;
    }

    public String getId() {
        return id;
    }
    public String getJiaofeixianzhong() {
        return jiaofeixianzhong;
    }
    public String getTongchouqu() {
        return tongchouqu;
    }
    public String getJiaofeishijian() {
        return jiaofeishijian;
    }
    public String getJiaofeizhuangtai() {
        return jiaofeizhuangtai;
    }
    public String getHejijine() {
        return hejijine;
    }
    public String getFkssq() {
        return fkssq;
    }
    public String getZhutimingcheng() {
        return zhutimingcheng;
    }


    public void setId(String id) {
        this.id = id;
    }
    public void setJiaofeixianzhong(String jiaofeixianzhong) {
        this.jiaofeixianzhong = jiaofeixianzhong;
    }
    public void setTongchouqu(String tongchouqu) {
        this.tongchouqu = tongchouqu;
    }
    public void setJiaofeishijian(String jiaofeishijian) {
        this.jiaofeishijian = jiaofeishijian;
    }
    public void setJiaofeizhuangtai(String jiaofeizhuangtai) {
        this.jiaofeizhuangtai = jiaofeizhuangtai;
    }
    public void setHejijine(String hejijine) {
        this.hejijine = hejijine;
    }
    public void setFkssq(String fkssq) {
        this.fkssq = fkssq;
    }
    public void setZhutimingcheng(String zhutimingcheng) {
        this.zhutimingcheng = zhutimingcheng;
    }

}
