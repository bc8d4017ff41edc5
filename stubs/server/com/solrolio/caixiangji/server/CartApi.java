package com.solrolio.caixiangji.server;

/**
 * The shop server stand-in's cart, stock, addresses, points and order submission.
 */
class CartApi {

    static void register(ShopServer server) {
    }
}
