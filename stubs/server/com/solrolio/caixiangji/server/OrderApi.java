package com.solrolio.caixiangji.server;

/**
 * The shop server stand-in's orders: list, continue paying, cancel, express, refunds.
 */
class OrderApi {

    static void register(ShopServer server) {
    }
}
