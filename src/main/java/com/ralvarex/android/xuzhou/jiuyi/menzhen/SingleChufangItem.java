package com.ralvarex.android.xuzhou.jiuyi.menzhen;

/**
 * One charge entry of a prescription or bill: item name, unit price and quantity, kept as the
 * server's text.
 */
public class SingleChufangItem {
    private String yysfxmmc;
    private String danjia;
    private String shuliang;

    public String getYysfxmmc() {
        return yysfxmmc;
    }

    public void setYysfxmmc(String yysfxmmc) {
        this.yysfxmmc = yysfxmmc;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getShuliang() {
        return shuliang;
    }

    public void setShuliang(String shuliang) {
        this.shuliang = shuliang;
    }
}
