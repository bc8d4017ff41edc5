package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.json;
import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The shop server stand-in's home feeds: banners, today's goods, the timed sale areas, share-buy,
 * card goods, the goods list and the version check.
 */
class FeedsApi {

    static void register(ShopServer server) {
        ShopData data = server.data;
        server.route("system/getPoster.do", p -> {
            JSONArray images = new JSONArray();
            for (JSONObject poster : ShopData.objects(data.seed.getJSONObject("posters").optJSONArray(p.optString("keyid")))) {
                images.put(json("imgurl", server.image(poster.getString("img")), "actionurl", server.base() + "page/" + poster.getString("page")));
            }
            return ok("imgList", images);
        });
        server.route("active/activetoday.do", p -> {
            JSONObject today = data.seed.getJSONObject("today");
            JSONArray list = new JSONArray();
            for (String id : ShopData.page(ShopData.strings(today.getJSONArray("goods")), p.getString("pageno"))) {
                list.put(activeGoods(data, today.getString("activeid"), id).put("endtime", data.secondsLeft(today.getDouble("hours"))));
            }
            return ok("activeGoodsList", list);
        });
        server.route("active/activelimittime.do", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject area : ShopData.page(ShopData.objects(data.seed.getJSONArray("areas")), p.getString("pageno"))) {
                list.put(json("areaid", area.getString("areaid"), "areaname", area.getString("areaname"),
                        "iconurl", server.image(area.getString("img")), "endtime", data.secondsLeft(area.getDouble("hours"))));
            }
            return ok("activeGoodsList", list);
        });
        server.route("active/activelimittimeDetail.do", p -> {
            JSONObject detail = new JSONObject();
            for (JSONObject area : ShopData.objects(data.seed.getJSONArray("areas"))) {
                List<String> ids = ShopData.page(ShopData.strings(area.getJSONArray("goods")), p.getString("pageno"));
                if (area.getString("areaid").equals(p.optString("keyid")) && !ids.isEmpty()) {
                    long endtime = data.secondsLeft(area.getDouble("hours"));
                    JSONArray list = new JSONArray();
                    for (String id : ids) {
                        list.put(activeGoods(data, area.getString("activeid"), id).put("endtime", endtime));
                    }
                    detail = json("endtime", String.valueOf(endtime), "activeGoodsList", list);
                }
            }
            return ok("areaGoodsDetail", detail);
        });
        server.route("active/activecard.do", p -> {
            JSONObject card = data.seed.getJSONObject("card");
            JSONArray list = new JSONArray();
            for (String id : ShopData.page(ShopData.strings(card.getJSONArray("goods")), p.getString("pageno"))) {
                list.put(activeGoods(data, card.getString("activeid"), id));
            }
            return ok("activeGoodsList", list);
        });
        server.route("active/goodslist.do", p -> {
            List<String> ids = ShopData.strings(data.seed.getJSONObject("today").getJSONArray("goods"));
            JSONArray list = new JSONArray();
            for (String id : ShopData.page(ids, p.getString("pageno"))) {
                list.put(activeGoods(data, data.seed.getJSONObject("today").getString("activeid"), id));
            }
            return ok("totalPage", (ids.size() + ShopData.PAGE_SIZE - 1) / ShopData.PAGE_SIZE, "activeGoodsList", list);
        });
        server.route("active/activeshare.do", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject share : ShopData.page(ShopData.objects(data.seed.getJSONArray("shares")), p.getString("pageno"))) {
                JSONObject goods = data.goods.get(share.getString("goodsid"));
                JSONObject row = new JSONObject(share.toString());
                row.put("sharestatus", data.shared.contains(p.optString("aid") + ":" + share.getString("goodsid")) ? 1 : 0)
                        .put("goodsname", goods.getString("goodsname"))
                        .put("iconurl", server.image(goods.getString("img")))
                        .put("marketprice", goods.getString("marketprice"))
                        .put("saleprice", goods.getString("saleprice"))
                        .put("url", server.base() + "page/share-" + share.getString("activeid") + "-")
                        .put("activitytype", "2");
                list.put(row);
            }
            return ok("activeShares", list);
        });
        server.route("system/checkVersion.do", p -> {
            JSONObject version = data.seed.getJSONObject("version");
            boolean newer = compare(version.getString("versionname"), p.getString("versionname")) > 0;
            return ok("hasnewversion", newer ? "1" : "0", "updatedesc", version.getString("updatedesc"),
                    "fileurl", server.base() + "files/" + version.getString("file"));
        });
    }

    /** A goods row of an activity list. */
    private static JSONObject activeGoods(ShopData data, String activeid, String goodsid) throws Exception {
        JSONObject goods = data.goods.get(goodsid);
        return json("activeid", activeid, "goodsid", goodsid, "goodsname", goods.getString("goodsname"),
                "saleprice", goods.getDouble("saleprice"), "marketprice", goods.getString("marketprice"),
                "iconurl", data.server.image(goods.getString("img")), "sumsalecount", String.valueOf(goods.getInt("sumsalecount")));
    }

    /** Compares dotted version names number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
