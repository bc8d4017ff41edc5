/*
 * Realm model for the user profile kept on the device, with one field per profile value and plain
 * getters and setters. Realm persists each field, and the login flag tells a record saved at login
 * apart from one saved at logout.
 */
package com.solrolio.caixiangji.db;

import io.realm.RealmObject;

/**
 * 本地保存的用户信息。每次登录或退出登录都新增一条，启动时读取最后一条。
 */
public class UserDb extends RealmObject {

    /**
     * Account id under the field name as spelled; Realm stores it under this name, so renaming it
     * changes the schema.
     */
    private String accoutid;
    private String account;
    private String name;
    private String icon;
    private String phone;
    private String birthday;
    private String sex;
    private String location;
    /**
     * Stored as an int and zero when never set.
     */
    private int points;
    /**
     * False by default, so a record saved without calling setLogin reads as logged out.
     */
    private boolean login;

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

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
