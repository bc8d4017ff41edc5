/*
 * Adds sharing data to the product bean: sale and limit counts, an end time, a share count, link
 * and day, text content and a description, a buy day, a status code, and three numbered count and
 * price pairs. Nearly every value is a string. Only the end time and the status are numeric, and
 * nothing here parses or checks any of them.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

public class ShareBuyBean extends ProductBean implements Serializable {
    private String salenum;
    private String limitnum;
    /**
     * Stays 0 until set, and no conversion happens here.
     */
    private long endTime;
    private String sharenum;
    private String shareurl;
    private String shareday;
    private String content;
    private String description;
    /**
     * num1 goes with price1, num2 with price2 and num3 with price3 only by name. Each of the six
     * is stored and returned on its own.
     */
    private String num1;
    private String price1;
    private String num2;
    private String price2;
    private String num3;
    private String price3;
    private String buyday;
    /**
     * No constants for this int are defined here, so its meaning rests on the code that sets it.
     * It defaults to 0.
     */
    private int shareStatus;

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getBuyday() {
        return buyday;
    }

    public void setBuyday(String buyday) {
        this.buyday = buyday;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(String limitnum) {
        this.limitnum = limitnum;
    }

    public String getSalenum() {
        return salenum;
    }

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }

    public String getNum1() {
        return num1;
    }

    public void setNum1(String num1) {
        this.num1 = num1;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getNum3() {
        return num3;
    }

    public void setNum3(String num3) {
        this.num3 = num3;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public String getShareday() {
        return shareday;
    }

    public void setShareday(String shareday) {
        this.shareday = shareday;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
