/*
 * Registers the cart, consignee-address, points and order handlers, working in place on the shared
 * ShopData carts (by aid), addresses, goods (by product id) and orders. Adding to the cart merges
 * into the account's row for that product, so a cart holds at most one row per product; the merged
 * count is checked against the goods' store and refused with code 10. submit checks every line
 * before it changes anything, so a refused order leaves stock, cart and points as they were. It
 * then lowers the stock, drops the bought rows and records the order first in data.orders. Points
 * spent are capped at the whole-unit sum: for a 25.80 sum and 100 points, 25 points are spent and
 * paymoney is 0.80. Deleting the default address makes the account's first remaining address the
 * default.
 */
package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.fail;
import static com.solrolio.caixiangji.server.ShopServer.json;
import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The shop server stand-in's cart, stock, addresses, points and order submission. A cart row is
 * {cartid, productid, num, ischoosed, activeid}; an order is created unpaid and holds its stock.
 */
class CartApi {
    private static final String[] ADDRESS_KEYS = {"name", "phone", "prov", "city", "address"};

    private final ShopServer server;
    private final ShopData data;

    private CartApi(ShopServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(ShopServer server) {
        CartApi api = new CartApi(server);
        ShopData data = server.data;
        server.route("buy/queryStore.do", p -> ok("store", String.valueOf(data.goods.get(p.getString("productId")).getInt("store"))));
        server.route("buy/addShoppingCartGoods.do", p -> {
            JSONObject row = api.row(p.getString("aid"), p.getString("productId"));
            int num = p.getInt("num") + (row == null ? 0 : row.getInt("num"));
            if (num > data.goods.get(p.getString("productId")).getInt("store")) {
                return fail(10, "库存不足");
            }
            if (row == null) {
                row = json("cartid", data.newId(), "productid", p.getString("productId"), "ischoosed", 1, "activeid", p.optString("activeid"));
                api.cart(p.getString("aid")).add(row);
            }
            row.put("num", num);
            return ok();
        });
        server.route("buy/getShoppingCartGoods.do", p -> {
            JSONArray list = new JSONArray();
            double total = 0;
            for (JSONObject row : api.cart(p.getString("aid"))) {
                JSONObject goods = data.goods.get(row.getString("productid"));
                list.put(json("cartid", row.getString("cartid"), "ischoosed", row.getInt("ischoosed"), "goodslist", json(
                        "productid", row.getString("productid"), "iconurl", server.image(goods.getString("img")),
                        "goodsname", goods.getString("goodsname"), "saleprice", goods.getString("saleprice"),
                        "productnum", String.valueOf(row.getInt("num")), "goodsstatus", goods.getBoolean("onsale") ? "1" : "0",
                        "storestatus", goods.getInt("store") > 0 ? "1" : "0")));
                total += row.getInt("ischoosed") == 1 ? goods.getDouble("saleprice") * row.getInt("num") : 0;
            }
            return ok("cartlist", list, "totalmoney", ShopData.money(total));
        });
        server.route("buy/updateShoppingCart.do", p -> {
            JSONObject row = api.row(p.getString("aid"), p.getString("productId"));
            if (row == null) {
                return fail(1, "购物车中没有该商品");
            }
            if (p.has("ischoosed")) {
                row.put("ischoosed", p.getInt("ischoosed"));
            }
            if (p.getInt("num") > data.goods.get(p.getString("productId")).getInt("store")) {
                return fail(10, "库存不足");
            }
            row.put("num", p.getInt("num"));
            return ok();
        });
        server.route("buy/delShoppingCartGoods.do", p -> {
            List<String> ids = Arrays.asList(p.getString("cartids").split(","));
            for (List<JSONObject> cart : data.carts.values()) {
                cart.removeIf(row -> ids.contains(row.optString("cartid")));
            }
            return ok();
        });
        server.route("con/queryConsigneeByAccount.do", p -> ok("conlist", new JSONArray(ShopData.of(data.addresses, p.getString("aid")))));
        server.route("con/addConsignee.do", p -> {
            JSONObject address = json("id", data.newId(), "aid", p.getString("aid"),
                    "isdefault", ShopData.of(data.addresses, p.getString("aid")).isEmpty() ? "1" : "0");
            data.addresses.add(address);
            return api.update(address, p);
        });
        server.route("con/updateConsignee.do", p -> {
            JSONObject address = api.address(p.getString("id"));
            return address == null ? fail(1, "地址不存在") : api.update(address, p);
        });
        server.route("con/deleteConsignee.do", p -> {
            JSONObject address = api.address(p.getString("id"));
            if (address == null) {
                return fail(1, "地址不存在");
            }
            data.addresses.remove(address);
            List<JSONObject> left = ShopData.of(data.addresses, address.getString("aid"));
            if ("1".equals(address.getString("isdefault")) && !left.isEmpty()) {
                left.get(0).put("isdefault", "1");
            }
            return ok();
        });
        server.route("con/queryDefaultConsignee.do", p -> {
            for (JSONObject address : ShopData.of(data.addresses, p.getString("aid"))) {
                if ("1".equals(address.getString("isdefault"))) {
                    return ok("consignee", address);
                }
            }
            return ok("consignee", new JSONObject());
        });
        server.route("user/getAccountPoints.do", p -> {
            for (JSONObject account : data.accounts) {
                if (account.optString("account").equals(p.optString("account"))) {
                    return ok("user", json("points", String.valueOf(account.getInt("points"))));
                }
            }
            return fail(1, "账号不存在");
        });
        server.route("buy/submitOrderPay.do", api::submit);
    }

    /**
     * Places an order of the product bought now (type 1) or of the account's chosen cart rows
     * (type 2): refused with 11 when an activity has ended, 10 past the stock; else the stock is
     * held, the rows leave the cart, the points are spent when usePoint is 1, and the answer
     * carries what the chosen payment app needs.
     */
    private JSONObject submit(JSONObject p) throws Exception {
        String aid = p.getString("aid");
        List<JSONObject> lines = new ArrayList<>();
        if ("1".equals(p.getString("type"))) {
            lines.add(json("productid", p.getString("productId"), "num", p.getInt("num"), "activeid", p.optString("activeid")));
        } else {
            for (JSONObject row : cart(aid)) {
                if (row.getInt("ischoosed") == 1) {
                    lines.add(row);
                }
            }
        }
        JSONObject address = address(p.optString("consigneeId"));
        if (lines.isEmpty() || address == null) {
            return fail(1, lines.isEmpty() ? "请选择商品" : "请选择收货地址");
        }
        double sum = 0;
        JSONArray goodslist = new JSONArray();
        for (JSONObject line : lines) {
            JSONObject goods = data.goods.get(line.getString("productid"));
            if (ended(line.optString("activeid"))) {
                return fail(11, "活动已失效");
            }
            if (!goods.getBoolean("onsale") || line.getInt("num") > goods.getInt("store")) {
                return fail(10, "库存不足");
            }
            sum += goods.getDouble("saleprice") * line.getInt("num");
            goodslist.put(json("productid", line.getString("productid"), "iconurl", server.image(goods.getString("img")),
                    "price", goods.getDouble("saleprice"), "name", goods.getString("goodsname"), "num", line.getInt("num"), "refundstatus", -1));
        }
        for (JSONObject line : lines) {
            JSONObject goods = data.goods.get(line.getString("productid"));
            goods.put("store", goods.getInt("store") - line.getInt("num"));
        }
        cart(aid).removeAll(lines);
        JSONObject account = data.account(aid);
        int points = "1".equals(p.optString("usePoint")) ? Math.min(account.getInt("points"), (int) sum) : 0;
        account.put("points", account.getInt("points") - points);
        Date now = new Date();
        String orderno = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + data.newId();
        JSONObject order = json("id", data.newId(), "orderno", orderno, "aid", aid, "agentname", "官方自营店", "orderstatus", 0,
                "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now), "freight", "0.00",
                "paymoney", ShopData.money(sum - points), "points", points, "bill", p.optString("bill"), "paytype", p.getInt("payType"),
                "goodslist", goodslist, "consignee", ShopData.consignee(address));
        data.orders.add(0, order);
        return pay(order, p.getInt("payType"));
    }

    /** What the payment app needs to pay an unpaid order: WeChat's request (payType 2), else Alipay's order text. */
    static JSONObject pay(JSONObject order, int payType) throws Exception {
        String orderno = order.getString("orderno");
        if (payType != 2) {
            String info = "out_trade_no=\"" + orderno + "\"&subject=\"" + order.getJSONArray("goodslist").getJSONObject(0).getString("name")
                    + "\"&total_fee=\"" + order.getString("paymoney") + "\"";
            return ok("alipayinfo", URLEncoder.encode(info, "UTF-8"));
        }
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        return ok("wxpayinfo", json("appid", System.getenv("CAIXIANGJI_WECHAT_APPID"), "partnerid", "1000000001",
                "prepayid", "wx" + orderno, "packages", "Sign=WXPay", "noncestr", order.getString("id"), "timeStamp", stamp,
                "sign", Integer.toHexString((orderno + stamp + order.getString("paymoney")).hashCode())));
    }

    /** Whether the activity of activeid has run out: a timed one past its hours, a share-buy past its days. */
    private boolean ended(String activeid) throws Exception {
        List<JSONObject> timed = ShopData.objects(data.seed.getJSONArray("areas"));
        timed.add(data.seed.getJSONObject("today"));
        for (JSONObject active : timed) {
            if (active.getString("activeid").equals(activeid)) {
                return data.secondsLeft(active.getDouble("hours")) == 0;
            }
        }
        for (JSONObject share : ShopData.objects(data.seed.getJSONArray("shares"))) {
            if (share.getString("activeid").equals(activeid)) {
                return share.getInt("shareday") <= 0 && share.getInt("buyday") <= 0;
            }
        }
        return false;
    }

    private List<JSONObject> cart(String aid) {
        return data.carts.computeIfAbsent(aid, k -> new ArrayList<>());
    }

    private JSONObject row(String aid, String productid) {
        for (JSONObject row : cart(aid)) {
            if (row.optString("productid").equals(productid)) {
                return row;
            }
        }
        return null;
    }

    private JSONObject address(String id) {
        for (JSONObject address : data.addresses) {
            if (address.optString("id").equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** Sets the address fields sent; isdefault "1" makes it the account's only default. */
    private JSONObject update(JSONObject address, JSONObject p) throws Exception {
        for (String key : ADDRESS_KEYS) {
            if (p.has(key)) {
                address.put(key, p.getString(key));
            }
        }
        if ("1".equals(p.optString("isdefault"))) {
            for (JSONObject other : ShopData.of(data.addresses, address.getString("aid"))) {
                other.put("isdefault", other == address ? "1" : "0");
            }
        }
        return ok();
    }
}
