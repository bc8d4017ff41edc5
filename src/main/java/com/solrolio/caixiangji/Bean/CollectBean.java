/*
 * Adds a selection flag to the product bean, false until set.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

public class CollectBean extends ProductBean implements Serializable {

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Pairs with isSelected() despite the different name.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }
}
