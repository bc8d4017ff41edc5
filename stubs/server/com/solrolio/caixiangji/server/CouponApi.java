package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The shop server stand-in's coupons: an account's cards (ShopData.cards), their dates counted
 * in days from the server's start day, expired once the end day has passed.
 */
class CouponApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final String[] KEYS = {"id", "cardid", "name", "type", "discount", "leastcost", "reducecost", "status"};

    static void register(ShopServer server) {
        ShopData data = server.data;
        LocalDate first = LocalDate.now();
        server.route("system/cardlist.do", p -> {
            JSONArray cards = new JSONArray();
            for (JSONObject card : ShopData.of(data.cards, p.optString("aid"))) {
                LocalDate end = first.plusDays(card.getInt("end"));
                JSONObject row = new JSONObject(card, KEYS);
                cards.put(row.put("imgurl", server.image(card.getString("img")))
                        .put("starttime", DAY.format(first.plusDays(card.getInt("start"))))
                        .put("endtime", DAY.format(end))
                        .put("expstatus", end.isBefore(LocalDate.now()) ? 1 : 0));
            }
            return ok("cards", cards);
        });
    }
}
