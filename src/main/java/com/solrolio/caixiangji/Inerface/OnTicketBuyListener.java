/*
 * Single-method callback with no arguments and no return value.
 */
package com.solrolio.caixiangji.Inerface;

public interface OnTicketBuyListener {
    void onTicketBuyListener();
}
