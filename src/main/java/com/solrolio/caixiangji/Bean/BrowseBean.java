/*
 * Holds one browsed product's ids, name, description, price, image and item links, and its sold
 * and remaining counts, on top of the imported ProductDetail.Builder, so the same object can also
 * act as that builder.
 */
package com.solrolio.caixiangji.Bean;

import com.qiyukf.unicorn.api.ProductDetail;

import java.io.Serializable;

/**
 * Because the superclass is the imported builder, Java serialization writes the fields it declares
 * only if that class is Serializable too; otherwise they are reset through its no-argument
 * constructor when the object is read back.
 */
public class BrowseBean extends ProductDetail.Builder implements Serializable {
    private String activeId;
    private String productId;
    private String goodsname;
    private String goodsdes;
    /**
     * The price is kept as text and nothing here parses it.
     */
    private String nowprice;
    private String imgurl;
    private String itemurl;
    /**
     * Both counts are plain ints that stay 0 until set.
     */
    private int sumsalecount;
    private int leavecount;

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsdes() {
        return goodsdes;
    }

    public void setGoodsdes(String goodsdes) {
        this.goodsdes = goodsdes;
    }

    public String getNowprice() {
        return nowprice;
    }

    public void setNowprice(String nowprice) {
        this.nowprice = nowprice;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getItemurl() {
        return itemurl;
    }

    public void setItemurl(String itemurl) {
        this.itemurl = itemurl;
    }

    public int getSumsalecount() {
        return sumsalecount;
    }

    public void setSumsalecount(int sumsalecount) {
        this.sumsalecount = sumsalecount;
    }

    public int getLeavecount() {
        return leavecount;
    }

    public void setLeavecount(int leavecount) {
        this.leavecount = leavecount;
    }
}
