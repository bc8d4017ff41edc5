/*
 * Extends the product bean with a cart entry id and a string-to-string attribute map.
 */
package com.solrolio.caixiangji.Bean;

import java.util.HashMap;

public class AddCartBean extends ProductBean {
    private String addCartId;
    /**
     * Getter and setter pass the same map reference, so changes a caller makes to it show here.
     */
    private HashMap<String, String> attrisMap;

    public String getAddCartId() {
        return addCartId;
    }

    public void setAddCartId(String addCartId) {
        this.addCartId = addCartId;
    }

    public HashMap<String, String> getAttrisMap() {
        return attrisMap;
    }

    public void setAttrisMap(HashMap<String, String> attrisMap) {
        this.attrisMap = attrisMap;
    }
}
