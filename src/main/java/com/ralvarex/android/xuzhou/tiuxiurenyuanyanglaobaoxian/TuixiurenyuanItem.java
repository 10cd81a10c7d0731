/*
 * Holds one payment record as Gson parses it from JSON whose keys are the Chinese labels in the
 * @SerializedName annotations, not the field names. Every field is a String that starts as "", so
 * a key missing from the JSON leaves "" rather than null. The activity reads the identity fields
 * from the first record, and the adapter reads the payment fields from every record.
 */
package com.ralvarex.android.xuzhou.tiuxiurenyuanyanglaobaoxian;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has no explicit constructor, so the implicit no-argument one runs the "" field initializers
 * before Gson fills in the keys that are present.
 */
public class TuixiurenyuanItem implements Serializable {

    //姓名
    @SerializedName("姓名")
    private String name = "";
    //个人代码
    @SerializedName("个人代码")
    private String gerendaima = "";
    //身份证
    @SerializedName("身份证号码")
    private String shenfenzheng = "";
    //金额
    @SerializedName("发放待遇金额")
    private String fafangjine = "";
    //月份
    @SerializedName("发放月份")
    private String fafangyuefen = "";
    //银行
    @SerializedName("发放银行")
    private String fafangyinhang = "";
    //账号
    @SerializedName("发放账号")
    private String fafangzhanghu = "";

    public String getName() {
        return name;
    }

    public String getGerendaima() {
        return gerendaima;
    }

    public String getShenfenzheng() {
        return shenfenzheng;
    }

    public String getFafangjine() {
        return fafangjine;
    }

    public String getFafangyuefen() {
        return fafangyuefen;
    }

    public String getFafangyinhang() {
        return fafangyinhang;
    }

    /**
     * The adapter shows this value in the view with id fafangzhanghao.
     */
    public String getFafangzhanghu() {
        return fafangzhanghu;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGerendaima(String gerendaima) {
        this.gerendaima = gerendaima;
    }

    public void setShenfenzheng(String shenfenzheng) {
        this.shenfenzheng = shenfenzheng;
    }

    public void setFafangjine(String fafangjine) {
        this.fafangjine = fafangjine;
    }

    public void setFafangyuefen(String fafangyuefen) {
        this.fafangyuefen = fafangyuefen;
    }

    public void setFafangyinhang(String fafangyinhang) {
        this.fafangyinhang = fafangyinhang;
    }

    public void setFafangzhanghu(String fafangzhanghu) {
        this.fafangzhanghu = fafangzhanghu;
    }
}
