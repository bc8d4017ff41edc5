/*
 * Callback contract declaring one method that takes no arguments and returns nothing.
 */
package com.solrolio.caixiangji.Inerface;

public interface OnTodayBuyListener {
    void onTodayBuyListener();
}
