/*
 * Adds the cart entry's own id and a selection flag to a product; the flag starts false until
 * setSelected is called, and every ProductBean field is inherited unchanged.
 */
package com.solrolio.caixiangji.Bean;

/**
 * 购物车中的商品
 */
public class CartBean extends ProductBean {
    private String cartId;
    private boolean selected;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
