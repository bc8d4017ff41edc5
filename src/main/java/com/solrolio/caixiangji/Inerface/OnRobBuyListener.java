/*
 * Single-method callback contract that has no parameters and no return value.
 */
package com.solrolio.caixiangji.Inerface;

public interface OnRobBuyListener {
    void onRobBuyListener();
}
