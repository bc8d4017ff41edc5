package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop server stand-in's orders: list, continue paying, cancel, express, refunds.
 */
class OrderApi {

    static void register(ShopServer server) {
        ShopData data = server.data;
        server.route("order/getOrderList.do", p -> {
            String type = p.optString("orderType", "9");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : data.orders) {
                if (order.optString("aid").equals(p.optString("aid")) && ("9".equals(type) || type.equals(order.optString("orderstatus")))) {
                    list.add(order);
                }
            }
            return ok("orderlist", new JSONArray(ShopData.page(list, p.getString("pageno"))));
        });
    }
}
