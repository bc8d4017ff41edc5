package com.solrolio.caixiangji.server;

/**
 * The shop server stand-in's account: login, registration, SMS codes, third-party login, profile, feedback, sign-in.
 */
class AccountApi {

    static void register(ShopServer server) {
    }
}
