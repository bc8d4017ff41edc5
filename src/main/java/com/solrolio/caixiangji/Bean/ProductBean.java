/*
 * Describes one product: display name, image address, a numeric price and a string original price,
 * activity ids, sales count, status, stock, spec text, type and ticket text. CartBean and
 * TicketBuyBean extend it, and OrderBean holds a list of it. Being Serializable lets those lists
 * travel inside a serialized order.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

/**
 * 商品（订单、购物车、活动列表共用）
 */
public class ProductBean implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * A double, so it prints through String.valueOf; OrderSuccessAdapter shows 12.5 as ¥12.5 and
     * 12 as ¥12.0.
     */
    private double price;
    private String original;
    private String activeid;
    private String activitytype;
    /**
     * OrderSuccessAdapter prints this as the quantity of an order line, for example 2 as x2.
     */
    private int sumSalecount;
    private int status;
    private int storage;
    /**
     * May be null; OrderSuccessAdapter substitutes an empty string in that case.
     */
    private String spec;
    private int type;
    private String ticketInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getActiveid() {
        return activeid;
    }

    public void setActiveid(String activeid) {
        this.activeid = activeid;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    public int getSumSalecount() {
        return sumSalecount;
    }

    public void setSumSalecount(int sumSalecount) {
        this.sumSalecount = sumSalecount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }
}
