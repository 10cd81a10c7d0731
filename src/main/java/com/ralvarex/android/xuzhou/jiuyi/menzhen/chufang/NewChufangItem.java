/*
 * Holds one prescription line for the list adapter: display text for product, shop and price, the
 * shop and prescription ids, and three flags the adapter changes in place as boxes are ticked.
 * Being Serializable, it can be put into an Intent or Bundle.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen.chufang;

import java.io.Serializable;

public class NewChufangItem implements Serializable {
    private String price;//商品价格
    private String productName;//商品名称
    private String shopName;//店铺名称
    private String shopId;//门店id
    private boolean isSelect = false;//是否被选中
    /**
     * The adapter treats 1 as the lead row of a shop group, the row whose shop box acts; the
     * default 2 marks any other row.
     */
    private int isFirst = 2;//判断是否是第一个
    private boolean isShopSelect = false;//判断门店是否被选中
    private String preId;//处方单id
    private String aaz341;
    /**
     * Starts true; the adapter clears it on rows outside the shop of the last click, which hides
     * their boxes.
     */
    private boolean canSelect = true;

    public String getAaz341() {
        return aaz341;
    }

    public void setAaz341(String aaz341) {
        this.aaz341 = aaz341;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public String getPreId() {
        return preId;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns the same field as getIsSelect, which is the getter the adapter uses.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopSelect(boolean select) {
        isShopSelect = select;
    }

    public boolean isShopSelect() {
        return isShopSelect;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public boolean getIsShopSelect() {
        return isShopSelect;
    }

}
