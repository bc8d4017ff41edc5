package com.solrolio.caixiangji.server;

/**
 * The shop server stand-in's products: overview, pictures, parameters, comments, favourites, search, share counts.
 */
class ProductApi {

    static void register(ShopServer server) {
    }
}
