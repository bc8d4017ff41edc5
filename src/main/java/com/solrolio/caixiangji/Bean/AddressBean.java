/*
 * Holds one delivery address as plain strings (id, recipient, mobile, detail, province, city) plus
 * a default flag, with no validation or formatting. Being Serializable, an instance can be passed
 * whole as an Intent or Bundle extra, and AddressAdapter reads these fields to build its rows.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String address;
    private String prov;
    private String city;
    /**
     * Boolean field named isDefault whose accessors are isDefault() and setDefault(), so under
     * bean naming the property is default.
     */
    private boolean isDefault;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
