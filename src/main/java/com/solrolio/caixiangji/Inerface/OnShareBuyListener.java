/*
 * Callback contract with one argument-free method that returns nothing.
 */
package com.solrolio.caixiangji.Inerface;

public interface OnShareBuyListener {
    void onShareBuyListener();
}
