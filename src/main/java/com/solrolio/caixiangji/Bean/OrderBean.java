/*
 * Carries one order as set by its caller: ids and number, status and pay type as plain ints, money
 * amounts as strings, the recipient's name, phone and address, its products and an ExpressBean.
 * Every nested type is Serializable and the list is declared as a concrete ArrayList, so the whole
 * order can be serialized, for example as an Intent extra. OrderSuccessAdapter reads getPrice for
 * its total line and getOrderId for the tag on its view-order button.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单
 */
public class OrderBean implements Serializable {
    private String orderId;
    private String orderNo;
    private String agentname;
    private int status;
    private String orderTime;
    private String postage;
    /**
     * Kept as a string and shown without reformatting, unlike the numeric price on ProductBean.
     */
    private String price;
    private String bill;
    private int payType;
    /**
     * Declared as ArrayList rather than List so that the field's own type is Serializable.
     */
    private ArrayList<ProductBean> productArray;
    private String address;
    private String name;
    private String phone;
    private ExpressBean express;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * order's products.
     */
    public ArrayList<ProductBean> getProductArray() {
        return productArray;
    }

    public void setProductArray(ArrayList<ProductBean> productArray) {
        this.productArray = productArray;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ExpressBean getExpress() {
        return express;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }
}
