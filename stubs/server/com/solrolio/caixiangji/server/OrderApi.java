package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.fail;
import static com.solrolio.caixiangji.server.ShopServer.json;
import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The shop server stand-in's orders: list, continue paying, cancel, express, refunds. Times are
 * hours after the server's start (negative: before it): an order's createdat and paidat, its
 * refund's appliedat and returnedat. A paid order is sent SEND_HOURS after paidat with a courier
 * and number the server assigns; the courier's steps follow one every STEP_HOURS, and the last
 * (signed for) completes the order. A product's refund is 3 once applied, 4 once its return parcel
 * is sent (type 2), and 5 (refunded) REFUND_HOURS after the buyer's part: the application (type 1)
 * or the return parcel (type 2), which is due RETURN_HOURS after the application.
 */
class OrderApi {
    private static final double SEND_HOURS = 24;
    private static final double STEP_HOURS = 8;
    private static final double REFUND_HOURS = 24;
    private static final double RETURN_HOURS = 7 * 24;

    private final ShopServer server;
    private final ShopData data;
    private final List<JSONObject> couriers;

    private OrderApi(ShopServer server) {
        this.server = server;
        this.data = server.data;
        couriers = ShopData.objects(data.seed.optJSONArray("couriers"));
    }

    static void register(ShopServer server) {
        OrderApi api = new OrderApi(server);
        ShopData data = server.data;
        server.route("order/getOrderList.do", p -> {
            api.advance();
            String type = p.optString("orderType", "9");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : data.orders) {
                if (order.optString("aid").equals(p.optString("aid")) && ("9".equals(type) || type.equals(order.optString("orderstatus")))) {
                    list.add(order);
                }
            }
            return ok("orderlist", new JSONArray(ShopData.page(list, p.getString("pageno"))));
        });
        server.route("buy/historyOrderPay.do", p -> {
            JSONObject order = api.order(p);
            return order.getInt("orderstatus") != 0 ? fail(1, "订单不是待付款状态") : CartApi.pay(order, p.getInt("payType"));
        });
        server.route("order/cancelOrder.do", p -> {
            JSONObject order = api.order(p);
            if (order.getInt("orderstatus") != 0) {
                return fail(1, "只能取消待付款的订单");
            }
            order.put("orderstatus", -1);
            for (JSONObject line : ShopData.objects(order.getJSONArray("goodslist"))) {
                JSONObject goods = data.goods.get(line.getString("productid"));
                goods.put("store", goods.getInt("store") + line.getInt("num"));
            }
            JSONObject account = data.account(order.getString("aid"));
            account.put("points", account.getInt("points") + order.optInt("points"));
            return ok();
        });
        server.route("con/getKuaidiInfo.do", p -> {
            api.advance();
            for (JSONObject order : data.orders) {
                JSONObject info = order.optJSONObject("kuaidiinfo");
                if (info != null && info.getString("com").equals(p.optString("com")) && info.getString("nu").equals(p.optString("nu"))) {
                    JSONObject courier = api.courier(info.getString("com"));
                    JSONArray steps = courier.getJSONArray("steps");
                    JSONArray timeline = new JSONArray();
                    for (int i = steps.length() - 1; i >= 0; i--) {
                        double at = order.getDouble("paidat") + SEND_HOURS + i * STEP_HOURS;
                        if (api.due(at)) {
                            timeline.put(json("time", api.time(at), "context", steps.getString(i)));
                        }
                    }
                    return ok("kuaidiInfo", json("comname", courier.getString("comname"),
                            "comicon", server.image(courier.getString("icon")), "kuaididata", timeline));
                }
            }
            return fail(1, "查无此运单");
        });
        server.route("order/refundDetail.do", p -> {
            JSONObject order = api.order(p);
            JSONObject refund = order.has("refund") ? order.getJSONObject("refund")
                    : json("refundstatus", -1, "type", 0, "kuaidistatus", 0, "appliedat", api.now());
            JSONArray companies = new JSONArray();
            for (JSONObject courier : api.couriers) {
                companies.put(json("comcode", courier.getString("comcode"), "comname", courier.getString("comname")));
            }
            return ok("orderstatus", order.getInt("orderstatus"), "refundstatus", refund.getInt("refundstatus"),
                    "type", refund.getInt("type"), "kuaidistatus", refund.getInt("kuaidistatus"),
                    "endtime", data.secondsLeft(refund.getDouble("appliedat") + RETURN_HOURS),
                    "consignee", data.seed.getJSONObject("returnaddress"), "kuaidicompany", companies);
        });
        server.route("order/refund.do", p -> {
            JSONObject order = api.order(p);
            if (order.getInt("orderstatus") < 1 || order.has("refund")) {
                return fail(1, order.has("refund") ? "该订单已申请退款" : "订单未付款，不能退款");
            }
            order.put("refund", json("productid", p.getString("productid"), "type", p.getInt("type"), "reason", p.getString("reason"),
                    "explain", p.getString("state"), "refundmoney", p.getString("refundmoney"), "kuaidistatus", 0, "appliedat", api.now()));
            api.refund(order, 3);
            return ok();
        });
        server.route("order/refundNu.do", p -> {
            JSONObject order = api.order(p);
            JSONObject refund = order.optJSONObject("refund");
            if (refund == null || refund.getInt("type") != 2 || refund.getInt("kuaidistatus") != 0 || api.courier(p.optString("com")) == null) {
                return fail(1, "没有待寄回的退货");
            }
            refund.put("com", p.getString("com")).put("nu", p.getString("nu")).put("kuaidistatus", 1).put("returnedat", api.now());
            api.refund(order, 4);
            return ok();
        });
        server.route("order/refundCancel.do", p -> {
            JSONObject order = api.order(p);
            if (!order.has("refund") || order.getJSONObject("refund").getInt("refundstatus") == 5) {
                return fail(1, "没有进行中的退款");
            }
            api.refund(order, -1);
            return ok();
        });
    }

    /** The order of the request's orderid, moved on to now. */
    private JSONObject order(JSONObject p) throws Exception {
        advance();
        for (JSONObject order : data.orders) {
            if (order.getString("id").equals(p.optString("orderid"))) {
                return order;
            }
        }
        throw new IllegalArgumentException("no order " + p.optString("orderid"));
    }

    /** Completes the seed's orders, then moves every order and refund on as its times fall due. */
    private void advance() throws Exception {
        for (JSONObject order : data.orders) {
            if (!order.has("createtime")) {
                fill(order);
            }
            int status = order.getInt("orderstatus");
            if (status == 1 && due(order.getDouble("paidat") + SEND_HOURS)) {
                JSONObject courier = couriers.get(Integer.parseInt(order.getString("id")) % couriers.size());
                order.put("orderstatus", status = 2).put("kuaidiinfo", json("com", courier.getString("comcode"),
                        "nu", courier.getString("prefix") + order.getString("orderno"), "state", 0));
            }
            if (status == 2) {
                int last = courier(order.getJSONObject("kuaidiinfo").getString("com")).getJSONArray("steps").length() - 1;
                if (due(order.getDouble("paidat") + SEND_HOURS + last * STEP_HOURS)) {
                    order.put("orderstatus", 3);
                }
            }
            JSONObject refund = order.optJSONObject("refund");
            String from = refund == null ? "" : refund.getInt("type") == 1 ? "appliedat" : "returnedat";
            if (refund != null && refund.has(from) && due(refund.getDouble(from) + REFUND_HOURS)) {
                refund(order, 5);
            }
        }
    }

    /** A seed order made whole from the catalogue and the account's default address. */
    private void fill(JSONObject order) throws Exception {
        double sum = 0;
        for (JSONObject line : ShopData.objects(order.getJSONArray("goodslist"))) {
            JSONObject goods = data.goods.get(line.getString("productid"));
            line.put("iconurl", server.image(goods.getString("img"))).put("name", goods.getString("goodsname"))
                    .put("price", goods.getDouble("saleprice")).put("refundstatus", -1);
            sum += goods.getDouble("saleprice") * line.getInt("num");
        }
        for (JSONObject address : ShopData.of(data.addresses, order.getString("aid"))) {
            if ("1".equals(address.getString("isdefault"))) {
                order.put("consignee", ShopData.consignee(address));
            }
        }
        order.put("createtime", time(order.getDouble("createdat"))).put("paymoney", ShopData.money(sum))
                .put("freight", "0.00").put("agentname", "官方自营店").put("points", 0);
        if (order.has("refund")) {
            refund(order, order.getJSONObject("refund").getInt("refundstatus"));
        }
    }

    /** Sets the refund's status on it and its product; -1 drops the refund. */
    private void refund(JSONObject order, int status) throws Exception {
        JSONObject refund = order.getJSONObject("refund");
        for (JSONObject line : ShopData.objects(order.getJSONArray("goodslist"))) {
            if (line.getString("productid").equals(refund.getString("productid"))) {
                line.put("refundstatus", status);
            }
        }
        refund.put("refundstatus", status);
        if (status == -1) {
            order.remove("refund");
        }
    }

    private JSONObject courier(String comcode) {
        for (JSONObject courier : couriers) {
            if (courier.optString("comcode").equals(comcode)) {
                return courier;
            }
        }
        return null;
    }

    private double now() {
        return (System.currentTimeMillis() - data.started) / 3600000.0;
    }

    private boolean due(double hours) {
        return hours <= now();
    }

    private String time(double hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(data.started + (long) (hours * 3600000)));
    }
}
