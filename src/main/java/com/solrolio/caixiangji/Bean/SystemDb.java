/*
 * Realm-stored app settings: a push flag and cart and collect counts, which start as false and 0.
 * Changing a managed instance needs an open Realm write transaction.
 */
package com.solrolio.caixiangji.Bean;

import io.realm.RealmObject;

public class SystemDb extends RealmObject {

    private boolean push;
    private int cartNum;
    private int collectNum;

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }
}
