/*
 * Holds one coupon's display text, ids, amounts and validity window, plus a selected flag that
 * exists only on the client. The discount and cost amounts are doubles. The start and end times
 * are strings that StoreTicketActivity and DiscountTicketAdapter join as start~end. The discount
 * is printed with String.valueOf, so 8.5 shows as 8.5 and 8 as 8.0. Serializable lets a ticket
 * pass as the data extra that StoreTicketActivity reads.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

/**
 * 优惠券（代金券、折扣券）
 */
public class TicketBean implements Serializable {
    private String title;
    private String time;
    /**
     * An int id, while cardid is a separate string field; the two are not linked here.
     */
    private int ticketid;
    private String cardid;
    private String imgurl;
    private String name;
    /**
     * Stored as given; nothing in this class limits its range or converts it to a rate.
     */
    private double discount;
    private double leastcost;
    private double reducecost;
    private String starttime;
    private String endtime;
    /**
     * type, status and expstatus are bare ints with no codes defined in this class.
     */
    private int type;
    private int status;
    private int expstatus;
    /**
     * Starts false until setSelected is called.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTicketid() {
        return ticketid;
    }

    public void setTicketid(int ticketid) {
        this.ticketid = ticketid;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getLeastcost() {
        return leastcost;
    }

    public void setLeastcost(double leastcost) {
        this.leastcost = leastcost;
    }

    public double getReducecost() {
        return reducecost;
    }

    public void setReducecost(double reducecost) {
        this.reducecost = reducecost;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpstatus() {
        return expstatus;
    }

    public void setExpstatus(int expstatus) {
        this.expstatus = expstatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
