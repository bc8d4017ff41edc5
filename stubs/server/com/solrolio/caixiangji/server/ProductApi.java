package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.fail;
import static com.solrolio.caixiangji.server.ShopServer.json;
import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop server stand-in's products: overview, pictures, parameters, comments, favourites, search, share counts.
 */
class ProductApi {

    static void register(ShopServer server) {
        ShopData data = server.data;
        server.route("goods/goodsOverview.do", p -> {
            JSONObject goods = data.goods.get(p.optString("goodsid"));
            if (goods == null) {
                return fail(1, "商品不存在");
            }
            String[] activity = activity(data, goods.getString("goodsid"));
            boolean collected = favourites(data, p.optString("aid")).contains(goods.getString("goodsid"));
            return ok("goods", json("preImgList", new JSONArray().put(json("url", server.image(goods.getString("img")))),
                    "goodsname", goods.getString("goodsname"), "marketprice", goods.getString("marketprice"),
                    "saleprice", goods.getString("saleprice"), "sumsalecount", goods.getInt("sumsalecount"),
                    "store", goods.getInt("store"), "productid", goods.getString("goodsid"),
                    "iscollect", collected ? 1 : 0, "collectid", collected ? goods.getString("goodsid") : "",
                    "activeid", activity[0], "activitytype", activity[1]));
        });
        server.route("goods/getGoodsImg.do", p -> {
            JSONObject goods = data.goods.get(p.optString("goodsid"));
            return goods == null ? fail(1, "商品不存在") : ok("pictextdetail", goods.getString("pictextdetail"));
        });
        server.route("goods/getGoodsParam.do", p -> {
            JSONObject goods = data.goods.get(p.optString("goodsid"));
            if (goods == null) {
                return fail(1, "商品不存在");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < goods.getJSONArray("params").length(); i++) {
                JSONArray param = goods.getJSONArray("params").getJSONArray(i);
                list.put(json("param", param.getString(0), "paramvalue", param.getString(1)));
            }
            return ok("paramList", list);
        });
        server.route("goods/getGoodsCommentList.do", p -> {
            JSONObject goods = data.goods.get(p.optString("keyid"));
            if (goods == null) {
                return fail(1, "商品不存在");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < goods.getJSONArray("comments").length(); i++) {
                JSONArray comment = goods.getJSONArray("comments").getJSONArray(i);
                list.put(json("nickname", comment.getString(0), "createtime", comment.getString(1), "content", comment.getString(2)));
            }
            return ok("commentlist", list);
        });
        server.route("goods/addFavoriteGoods.do", p -> {
            List<String> list = favourites(data, p.optString("aid"));
            String id = p.optString("goodsid");
            if (data.account(p.optString("aid")) == null || !data.goods.containsKey(id)) {
                return fail(1, "收藏失败");
            }
            if (!list.contains(id)) {
                list.add(id);
            }
            return ok();
        });
        server.route("goods/deleteFavoriteGoods.do", p -> {
            favourites(data, p.optString("aid")).removeAll(Arrays.asList(p.optString("goodsid").split(",")));
            return ok();
        });
        server.route("goods/getFavoriteGoods.do", p -> {
            JSONArray list = new JSONArray();
            for (String id : favourites(data, p.optString("aid"))) {
                JSONObject goods = data.goods.get(id);
                list.put(json("goodsid", id, "saleprice", goods.getDouble("saleprice"), "goodsname", goods.getString("goodsname"),
                        "iconurl", server.image(goods.getString("img")), "goodsstatus", goods.getBoolean("onsale") ? "1" : "0"));
            }
            return ok("goodslist", list);
        });
        server.route("goods/getKeywords.do", p -> {
            JSONArray list = new JSONArray();
            for (String keyword : ShopData.strings(data.seed.getJSONArray("keywords"))) {
                list.put(json("keyword", keyword));
            }
            return ok("search", list);
        });
        server.route("goods/getGoodsByWord.do", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject goods : data.goods.values()) {
                if (goods.getString("goodsname").contains(p.optString("keyword"))) {
                    list.put(json("goodsname", goods.getString("goodsname"), "iconurl", server.image(goods.getString("img")),
                            "goodsid", goods.getString("goodsid")));
                }
            }
            return ok("goodslist", list);
        });
        server.route("active/activesharecount.do", p -> {
            for (JSONObject share : ShopData.objects(data.seed.getJSONArray("shares"))) {
                if (share.getString("goodsid").equals(p.optString("goodsid")) && data.account(p.optString("aid")) != null) {
                    if (data.shared.add(p.optString("aid") + ":" + p.optString("goodsid"))) {
                        share.put("sharenum", String.valueOf(share.getInt("sharenum") + 1));
                    }
                    return ok();
                }
            }
            return fail(1, "分享活动不存在");
        });
    }

    /** The favourite goodsids of an account, in the order they were added. */
    private static List<String> favourites(ShopData data, String aid) {
        return data.favourites.computeIfAbsent(aid, k -> new ArrayList<>());
    }

    /**
     * The activeid and activitytype of the activity a goods is sold in: "1" a timed sale (today or
     * a rob-buy area), "2" a share-buy, "3" the card goods; "0" and "0" when in none.
     */
    static String[] activity(ShopData data, String goodsid) throws Exception {
        JSONObject today = data.seed.getJSONObject("today");
        if (ShopData.strings(today.getJSONArray("goods")).contains(goodsid)) {
            return new String[]{today.getString("activeid"), "1"};
        }
        for (JSONObject area : ShopData.objects(data.seed.getJSONArray("areas"))) {
            if (ShopData.strings(area.getJSONArray("goods")).contains(goodsid)) {
                return new String[]{area.getString("activeid"), "1"};
            }
        }
        for (JSONObject share : ShopData.objects(data.seed.getJSONArray("shares"))) {
            if (share.getString("goodsid").equals(goodsid)) {
                return new String[]{share.getString("activeid"), "2"};
            }
        }
        JSONObject card = data.seed.getJSONObject("card");
        if (ShopData.strings(card.getJSONArray("goods")).contains(goodsid)) {
            return new String[]{card.getString("activeid"), "3"};
        }
        return new String[]{"0", "0"};
    }
}
