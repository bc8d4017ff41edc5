/*
 * Holds one user's profile and points, filled from a JSON object by parse and read back through
 * the getters. parse overwrites all nine fields on every call, so reusing one instance replaces
 * everything set before.
 */
package com.solrolio.caixiangji.Bean;

import org.json.JSONObject;

/**
 * 用户信息，由服务器返回的user对象解析
 */
public class UserBean {

    /**
     * The JSON key read in parse has the same spelling, accoutid, so the field and the key must
     * change together.
     */
    private String accoutid;
    private String account;
    private String name;
    private String icon;
    private String phone;
    private String birthday;
    private String sex;
    private String location;
    private int points;

    /**
     * 读取user对象中的 accoutid、account、name、icon、phone、birthday、sex、location、points
     */
    public void parse(JSONObject jsonData) {
        // optString returns an empty string for a missing key, so absent fields become empty
        // rather than null; a null jsonData throws NullPointerException here.
        setAccoutid(jsonData.optString("accoutid"));
        setAccount(jsonData.optString("account"));
        setName(jsonData.optString("name"));
        setIcon(jsonData.optString("icon"));
        setPhone(jsonData.optString("phone"));
        setBirthday(jsonData.optString("birthday"));
        setSex(jsonData.optString("sex"));
        setLocation(jsonData.optString("location"));
        // optInt returns 0 when the key is missing or not numeric and coerces a numeric string, so
        // "12" becomes 12.
        setPoints(jsonData.optInt("points"));
    }

    public String getAccoutid() {
        return accoutid;
    }

    public void setAccoutid(String accoutid) {
        this.accoutid = accoutid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
