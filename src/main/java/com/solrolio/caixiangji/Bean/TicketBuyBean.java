/*
 * Adds a goodsid string to the inherited ProductBean fields, stored separately from the inherited
 * id.
 */
package com.solrolio.caixiangji.Bean;

/**
 * 兑奖券活动商品
 */
public class TicketBuyBean extends ProductBean {
    private String goodsid;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
