/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.solrolio.caixiangji.Inerface;

public interface OnRobBuyDetailListener {
    void onRobBuyDetailListener();
}
