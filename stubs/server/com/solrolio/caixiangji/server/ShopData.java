package com.solrolio.caixiangji.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The shop server stand-in's state, in memory: the catalogue and activities of seed.json (beside
 * ShopServer.java), and what the app's requests change. Activity end times are computed from the
 * server's start, so countdowns run from now.
 */
public class ShopData {
    public static final int PAGE_SIZE = 4;

    public final ShopServer server;
    public final JSONObject seed;
    public final long started = System.currentTimeMillis();
    /** Goods by goodsid; one product per goods, so its productid is its goodsid. */
    public final Map<String, JSONObject> goods = new LinkedHashMap<>();
    /** Files the server offers under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** "aid:goodsid" of each share-buy goods an account has shared. */
    public final Set<String> shared = new HashSet<>();
    public final List<JSONObject> accounts;
    public final List<JSONObject> addresses;
    public final List<JSONObject> orders;
    public final List<JSONObject> cards;
    /** Cart rows by account id. */
    public final Map<String, List<JSONObject>> carts = new HashMap<>();
    /** Favourite goodsids by account id, in the order they were added. */
    public final Map<String, List<String>> favourites = new HashMap<>();
    private int lastId = 1000;

    ShopData(ShopServer server) {
        this.server = server;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
            JSONArray list = seed.getJSONArray("goods");
            for (int i = 0; i < list.length(); i++) {
                goods.put(list.getJSONObject(i).getString("goodsid"), list.getJSONObject(i));
            }
            accounts = objects(seed.getJSONArray("accounts"));
            addresses = objects(seed.getJSONArray("addresses"));
            orders = objects(seed.getJSONArray("orders"));
            cards = objects(seed.getJSONArray("cards"));
            files.put(seed.getJSONObject("version").getString("file"), "caixiangji update package".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** A new id, unique in this server. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** The account of an account id, or null. */
    public JSONObject account(String aid) {
        for (JSONObject account : accounts) {
            if (account.optString("accoutid").equals(aid)) {
                return account;
            }
        }
        return null;
    }

    /** The rows of a list (addresses, orders...) that belong to an account, in list order. */
    public static List<JSONObject> of(List<JSONObject> rows, String aid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString("aid").equals(aid)) {
                list.add(row);
            }
        }
        return list;
    }

    /** An order's consignee, copied from an address. */
    public static JSONObject consignee(JSONObject address) throws Exception {
        return ShopServer.json("prov", address.getString("prov"), "city", address.getString("city"),
                "address", address.getString("address"), "name", address.getString("name"), "phone", address.getString("phone"));
    }

    /** Money as the server writes it, two decimals. */
    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** Seconds left until hours after the server's start (0 once past). */
    public long secondsLeft(double hours) {
        return Math.max(0, (started + (long) (hours * 3600000) - System.currentTimeMillis()) / 1000);
    }

    /** The items of page pageno (from 1), PAGE_SIZE a page; past the end, none. */
    public static <T> List<T> page(List<T> items, String pageno) {
        int from = (Integer.parseInt(pageno) - 1) * PAGE_SIZE;
        return from < 0 || from >= items.size() ? new ArrayList<T>() : items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    public static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
