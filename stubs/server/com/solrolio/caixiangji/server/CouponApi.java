package com.solrolio.caixiangji.server;

/**
 * The shop server stand-in's coupons.
 */
class CouponApi {

    static void register(ShopServer server) {
    }
}
