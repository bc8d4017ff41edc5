/*
 * Holds one spec choice for adding to the cart as a plain key/value string pair, with no checks on
 * either field.
 */
package com.solrolio.caixiangji.Bean;

/**
 * 加入购物车时的规格参数：key为参数名，value为显示的名称
 */
public class AddCartParam {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
