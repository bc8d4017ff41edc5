/*
 * Robolectric tests drive the order screens (history list, detail, courier tracking, refund
 * application and progress, out of stock, comment) against the in-process shop server. They check
 * both what the screens show and how the server's ShopData changes. The Host rule starts
 * activities, polls for asynchronous results, simulates pulls and offline spells, and posts API
 * requests directly. The private helpers add accounts and orders to ShopData so each test can
 * build the state it needs; several tests instead read the seeded orders of account "1" by status
 * tab and row. The detail helper keeps the history activity it opened in a field, and later steps
 * read it after pressing back.
 */
package com.solrolio.caixiangji;

import static com.solrolio.caixiangji.server.ShopServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolio.caixiangji.activity.CommentActivity;
import com.solrolio.caixiangji.activity.ExpressActivity;
import com.solrolio.caixiangji.activity.OrderDetailActivity;
import com.solrolio.caixiangji.activity.OrderHistoryActivity;
import com.solrolio.caixiangji.activity.OutStockActivity;
import com.solrolio.caixiangji.activity.RefundActivity;
import com.solrolio.caixiangji.activity.RefundIngActivity;
import com.solrolio.caixiangji.activity.RefundToActivity;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.server.ShopData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 44-52: order history and detail, continue paying, cancel, express, refunds, out of stock, comment. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Test harness rule; the static Host.login and Host.server calls act on the same server the
     * rule's activities talk to.
     */
    @Rule
    public final Host host = new Host();
    /**
     * The server's live store: tests put values into its JSON objects in place and the next
     * request sees them, which the asserts after each put rely on.
     */
    private final ShopData data = Host.server().data;
    /**
     * Set by detail() to the history screen it started, so a test can inspect the list the detail
     * returns to after its back button; stays null until detail() runs.
     */
    private OrderHistoryActivity history;

    @Test
    public void orderHistoryPagesTheChosenStatusRefreshesAndOpensOrdersAndProducts() {
        Host.login("1");
        OrderHistoryActivity history = host.start(OrderHistoryActivity.class, new Intent().putExtra("data", 0));
        ListView list = (ListView) history.findViewById(R.id.lvOrder);
        // The "all" tab (status 0) of account "1" shows 4 orders on its first page.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("全部订单", text(history, R.id.tvTitle));
        List<String> row = Host.texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("官方自营店") && row.contains("待付款") && row.contains("保湿补水面膜 10片") && row.contains("59.00"));
        View refresh = history.findViewById(R.id.refreshLayout);
        // The pull-up load runs while offline, so it fails with a toast and the list keeps its 4
        // rows; the next online pull-up adds a second page to reach 8.
        host.offline(() -> {
            host.drag(refresh, -400);
            host.later(2000);
        });
        host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        host.drag(refresh, -400);
        host.later(2000);
        host.waitFor(() -> list.getAdapter().getCount() == 8);
        host.drag(refresh, 2000);
        host.offline(() -> {
            host.drag(refresh, 400);
            host.later(2000);
        });
        // A refresh that fails offline leaves the list empty, not showing its old rows.
        assertEquals(0, list.getCount());
        host.drag(refresh, 400);
        host.later(2000);
        host.waitFor(() -> list.getAdapter().getCount() == 4);

        // Clicking the first product of row 1's nested product list starts an activity whose "id"
        // extra is that product's id.
        Host.click((ListView) view(list, 1).findViewById(R.id.elProductList), 0);
        assertEquals("103", shadowOf(history).getNextStartedActivity().getStringExtra("id"));
        host.drag(refresh, -400);
        host.later(2000);
        host.waitFor(() -> list.getAdapter().getCount() == 8);
        view(list, 0).findViewById(R.id.titleView).performClick();
        Activity detail = host.next();
        assertTrue(detail instanceof OrderDetailActivity);
        // Coming back from the detail reloads the history, so the 8 loaded rows drop back to the
        // first page of 4.
        detail.findViewById(R.id.backView).performClick();
        host.waitFor(() -> list.getAdapter().getCount() == 4);

        // Tab 1 is the paid, waiting-to-ship list, titled 待发货订单.
        OrderHistoryActivity paid = host.start(OrderHistoryActivity.class, new Intent().putExtra("data", 1));
        ListView paidList = (ListView) paid.findViewById(R.id.lvOrder);
        host.waitFor(() -> paidList.getAdapter() != null && paidList.getAdapter().getCount() == 2);
        assertEquals("待发货订单", text(paid, R.id.tvTitle));
        assertTrue(Host.texts(view(paidList, 1)).contains("待发货"));
    }

    @Test
    public void orderDetailShowsNumberTimeStatusConsigneeInvoiceProductsAndPrices() {
        // Row 0 of account "1"'s tab 1 is the seeded paid order whose number the next array
        // asserts.
        Activity detail = detail("1", 1, 0);
        List<String> texts = Host.texts(detail.getWindow().getDecorView());
        for (String shown : new String[]{"20261201070000502", "待发货", "小美", "13800138000", "上海上海浦东新区世纪大道100号", "个人",
                "氨基酸洁面乳 120g", "x2", "¥90.00", "¥0.00", "¥90.00", "申请退款"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The creation time must be formatted as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(detail, R.id.tvCreateTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The countdown area is hidden for an order that is already paid.
        assertEquals(View.GONE, detail.findViewById(R.id.countView).getVisibility());
    }

    @Test
    public void continuingToPayAnUnpaidOrderLeavesItUnpaid() throws Exception {
        // Row 0 of tab 2 is unpaid order 501, so the detail offers to continue paying.
        Activity detail = detail("1", 2, 0);
        assertEquals("继续支付", text(detail, R.id.btnSubmit));
        detail.findViewById(R.id.btnSubmit).performClick();
        // The detail finishes after the payment attempt and shows order_fail, and the server still
        // holds the order at status 0, unpaid.
        host.waitFor(detail::isDestroyed);
        assertEquals(string(R.string.order_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, find("501").getInt("orderstatus"));
    }

    @Test
    public void cancellingAnUnpaidOrderShowsItCancelledAndGivesTheStockBack() throws Exception {
        String aid = account();
        int store = data.goods.get("104").getInt("store");
        // Code 0 marks an accepted request in these replies and 1 a refused one; submitting 2 of
        // product 104 takes 2 from its stock at once.
        assertEquals(0, host.post(Server.SITE_SUBMIT_ORDER, "type", "1", "activeid", "0", "productId", "104", "num", "2", "aid", aid,
                "bill", "", "cardId", "0", "consigneeId", "a" + aid, "payType", "1", "usePoint", "0").getInt("code"));
        assertEquals(store - 2, data.goods.get("104").getInt("store"));
        Activity detail = detail(aid, 0, 0);
        detail.findViewById(R.id.btnCancelOrder).performClick();
        // Cancelling turns the countdown INVISIBLE rather than GONE, and the server puts the 2
        // units back.
        host.waitFor(() -> detail.findViewById(R.id.countView).getVisibility() == View.INVISIBLE);
        assertEquals(store, data.goods.get("104").getInt("store"));
        detail.findViewById(R.id.backView).performClick();
        ListView list = (ListView) history.findViewById(R.id.lvOrder);
        // The new account has only this order, so its history shows one row, now marked 已取消.
        host.waitFor(() -> list.getAdapter().getCount() == 1 && Host.texts(view(list, 0)).contains("已取消"));
    }

    @Test
    public void trackingTheParcelShowsTheCourierAndTheTimeline() {
        // Row 1 of account "1"'s tab 3 is the seeded order that has a courier and tracking
        // entries.
        Activity detail = detail("1", 3, 1);
        assertEquals("查看物流", text(detail, R.id.btnSubmit));
        detail.findViewById(R.id.btnSubmit).performClick();
        ExpressActivity express = (ExpressActivity) host.next();
        ListView timeline = (ListView) express.findViewById(R.id.lvExpress);
        // The tracking list loads asynchronously; two entries are expected, newest first as the
        // two row checks show.
        host.waitFor(() -> timeline.getAdapter().getCount() == 2);
        assertEquals("快递公司：顺丰速运", text(express, R.id.tvCompany));
        assertEquals("运单号：SF20261130040000504", text(express, R.id.tvSerial));
        assertTrue(Host.texts(view(timeline, 0)).contains("快件已到达上海转运中心"));
        assertTrue(Host.texts(view(timeline, 1)).contains("顺丰速运已收取快件"));
        // The courier logo is loaded asynchronously, so the test polls until the image view has a
        // drawable.
        host.waitFor(() -> ((ImageView) express.findViewById(R.id.ivKuaidi)).getDrawable() != null);
    }

    @Test
    public void applyingForARefundNeedsAnExplanationAndShowsTheProductRefunding() throws Exception {
        // A paid order (status 1) for a fresh account, with one 101 and no refund yet.
        JSONObject order = order(1, 0, null);
        Activity detail = detail(order.getString("aid"), 0, 0);
        View button = refundButton(detail);
        button.performClick();
        RefundActivity refund = (RefundActivity) host.next();
        // The amount field is prefilled with the price of the order's single product.
        assertEquals("59.00", text(refund, R.id.etAmount));
        refund.findViewById(R.id.btnSubmit).performClick();
        // Submitting without an explanation is refused with a toast and the screen stays open.
        assertEquals(string(R.string.order_input_explain), ShadowToast.getTextOfLatestToast());
        ((RadioButton) refund.findViewById(R.id.rbRtProduct)).setChecked(true);
        ((Spinner) refund.findViewById(R.id.spReason)).setSelection(1);
        // Lets the spinner's selection callback run before the form is read; choosing the
        // product-return radio stores type 2 and spinner position 1 stores the reason 商品质量问题.
        host.later(100);
        ((TextView) refund.findViewById(R.id.etExplain)).setText("瓶子漏了");
        refund.findViewById(R.id.btnSubmit).performClick();
        // The re-created refund button row must read 退款中 after the refund screen closes.
        host.waitFor(() -> refund.isDestroyed() && "退款中".equals(((TextView) refundButton(detail)).getText().toString()));
        assertEquals(string(R.string.order_submit_success), ShadowToast.getTextOfLatestToast());
        // The server writes the application into the order's "refund" object, which the asserts
        // read directly from data.
        JSONObject applied = order.getJSONObject("refund");
        assertEquals(2, applied.getInt("type"));
        assertEquals("商品质量问题", applied.getString("reason"));
        assertEquals("瓶子漏了", applied.getString("explain"));
    }

    @Test
    public void aRefundInProgressShowsTheReturnAddressTakesTheParcelOrIsCancelled() throws Exception {
        // A refund with type 2 and refundstatus 3 on an order paid 25 hours before the server's
        // start, so the detail opens the waiting-for-return screen.
        JSONObject order = order(1, -25, json("type", 2, "kuaidistatus", 0, "appliedat", 0.0, "refundstatus", 3));
        Activity detail = detail(order.getString("aid"), 0, 0);
        Activity ing = tapUntilOpens(detail);
        assertTrue(ing instanceof RefundIngActivity);
        // The return deadline text arrives once the server answered, so the test polls for it.
        host.waitFor(() -> "请在6天内寄回商品并填写快递单号".equals(text(ing, R.id.tvRefundTime)));
        List<String> texts = Host.texts(ing.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("售后服务中心") && texts.contains("上海上海闵行区莘庄工业区春东路88号") && texts.contains("201108"));
        // The right-hand title action asks for confirmation; accepting cancels the refund, closes
        // the screen and removes "refund" from the order.
        ing.findViewById(R.id.tvRight).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> ing.isDestroyed() && "申请退款".equals(((TextView) refundButton(detail)).getText().toString()));
        assertFalse(order.has("refund"));

        // Puts a refund back on the same order, including its product, so the return-parcel form
        // can be tested on its own.
        order.put("refund", json("productid", "101", "type", 2, "kuaidistatus", 0, "appliedat", 0.0, "refundstatus", 3));
        RefundIngActivity again = host.start(RefundIngActivity.class, new Intent().putExtra("id", order.getString("id")));
        Spinner companies = (Spinner) again.findViewById(R.id.spCompany);
        // The courier company list comes from the server and holds 3 entries; position 1, 圆通速递, is
        // stored as the code "yuantong".
        host.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
        companies.setSelection(1);
        host.later(100);
        assertEquals("圆通速递", companies.getSelectedItem());
        again.findViewById(R.id.btnSubmit).performClick();
        // An empty waybill number is refused with a toast and nothing is sent.
        assertEquals(string(R.string.order_input_serial), ShadowToast.getTextOfLatestToast());
        ((TextView) again.findViewById(R.id.etSerial)).setText("YT123456");
        again.findViewById(R.id.btnSubmit).performClick();
        host.waitFor(again::isDestroyed);
        JSONObject refund = order.getJSONObject("refund");
        assertEquals("yuantong", refund.getString("com"));
        assertEquals("YT123456", refund.getString("nu"));
        // Sending the parcel details moves the refund to status 4 and records the company code and
        // waybill number.
        assertEquals(4, refund.getInt("refundstatus"));
    }

    @Test
    public void theRefundProgressPageShowsSuccessOrTheRefundUnderWay() {
        // Row 1 of account "1"'s tab 4 has a finished refund, so the button reads 退款成功.
        Activity done = detail("1", 4, 1);
        assertEquals("退款成功", ((TextView) refundButton(done)).getText().toString());
        Activity success = tapUntilOpens(done);
        assertTrue(success instanceof RefundToActivity);
        assertEquals("¥55.00", text(success, R.id.tvMoney));
        // A finished refund shows its amount in red; one still under way, opened from row 1 of tab
        // 1, uses the divider colour.
        assertEquals(color(R.color.red), ((TextView) success.findViewById(R.id.tvResult)).getCurrentTextColor());

        Activity under = tapUntilOpens(detail("1", 1, 1));
        assertEquals("¥29.90", text(under, R.id.tvMoney));
        assertEquals(color(R.color.app_divider), ((TextView) under.findViewById(R.id.tvResult)).getCurrentTextColor());
    }

    @Test
    public void outOfStockPageTellsSoAndTheCommentPageShowsTheProductAndClosesOnSubmit() {
        OutStockActivity out = host.start(OutStockActivity.class);
        assertTrue(Host.texts(out.getWindow().getDecorView()).contains(string(R.string.product_out_stock)));
        CommentActivity comment = host.start(CommentActivity.class,
                new Intent().putExtra("id", "101").putExtra("img", Host.server().image("goods-101")));
        assertEquals("评价商品", text(comment, R.id.tvTitle));
        host.waitFor(() -> ((ImageView) comment.findViewById(R.id.ivProduct)).getDrawable() != null);
        comment.findViewById(R.id.btnSubmit).performClick();
        // Submitting a comment finishes the screen.
        assertTrue(comment.isFinishing());
    }

    @Test
    public void detailButtonsFollowTheOrderStatus() throws Exception {
        Activity unpaid = detail("1", 2, 0);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btnCancelOrder).getVisibility());
        // Only the unpaid order keeps the countdown visible; tabs 1 and 5 hide it.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.countView).getVisibility());
        assertEquals(View.GONE, detail("1", 1, 0).findViewById(R.id.countView).getVisibility());
        assertEquals(View.GONE, detail("1", 5, 0).findViewById(R.id.countView).getVisibility());
        Activity done = detail("1", 4, 0);
        assertEquals(View.GONE, done.findViewById(R.id.btnCancelOrder).getVisibility());
        // A completed order on tab 4 hides the cancel button and offers 查看物流 instead.
        assertEquals("查看物流", text(done, R.id.btnSubmit));

        // A cancelled order (status -1) paid 50 hours before the server's start, whose money
        // refund (type 1) finished with refundstatus 5.
        JSONObject closed = order(-1, -50, json("type", 1, "kuaidistatus", 0, "appliedat", -49.0, "refundstatus", 5));
        detail(closed.getString("aid"), 5, 0).findViewById(R.id.backView).performClick();
        ListView list = (ListView) history.findViewById(R.id.lvOrder);
        // Back from that detail, tab 5's history shows the order as 已取消.
        host.waitFor(() -> list.getAdapter().getCount() == 1 && Host.texts(view(list, 0)).contains("已取消"));
    }

    @Test
    public void onlyAnUnpaidOrderIsCancelledOrPaidAndCancellingGivesBackItsPoints() throws Exception {
        // Seeded order 502 is already paid, so cancelling it and paying it again are both refused,
        // and it stays at status 1.
        assertEquals(1, host.post(Server.SITE_CANCEL_ORDER, "orderid", "502").getInt("code"));
        assertEquals(1, host.post(Server.SITE_HISTORY_ORDER, "aid", "1", "bill", "", "cardId", "0", "orderid", "502", "orderno", "x", "payType", "1").getInt("code"));
        assertEquals(1, find("502").getInt("orderstatus"));
        JSONObject wechat = host.post(Server.SITE_HISTORY_ORDER, "aid", "1", "bill", "", "cardId", "0", "orderid", "501", "orderno", "x", "payType", "2");
        // Paying unpaid order 501 with payType 2 returns WeChat pay details whose prepay id the
        // test compares with a fixed value.
        assertEquals("wx20261201093000501", wechat.getJSONObject("wxpayinfo").getString("prepayid"));

        String aid = account();
        data.account(aid).put("points", 30);
        host.post(Server.SITE_SUBMIT_ORDER, "type", "1", "activeid", "0", "productId", "104", "num", "1", "aid", aid,
                "bill", "", "cardId", "0", "consigneeId", "a" + aid, "payType", "2", "usePoint", "1");
        // With usePoint 1 the order spends all 30 points of the account.
        assertEquals(0, data.account(aid).getInt("points"));
        // The test takes the first entry of data.orders as the order just submitted.
        String id = data.orders.get(0).getString("id");
        assertEquals(0, host.post(Server.SITE_CANCEL_ORDER, "orderid", id).getInt("code"));
        // Cancelling gives the 30 points back, and a second cancel of the same order is refused.
        assertEquals(30, data.account(aid).getInt("points"));
        assertEquals(1, host.post(Server.SITE_CANCEL_ORDER, "orderid", id).getInt("code"));
    }

    @Test
    public void aPaidOrderIsSentADayLaterWithACourierAndCompletedOnceSignedFor() throws Exception {
        // Paid 23.9 hours before the server's start, the order is still under type 1, not yet
        // sent.
        JSONObject order = order(1, -23.9, null);
        assertEquals(1, list(order.getString("aid"), "1").length());
        // At 24 hours it moves to type 2 with courier details.
        order.put("paidat", -24.0);
        JSONObject sent = list(order.getString("aid"), "2").getJSONObject(0);
        // The courier is picked by order id modulo 3: id 7 gives 7 % 3 = 1, "yuantong".
        String com = new String[]{"shunfeng", "yuantong", "zhongtong"}[Integer.parseInt(order.getString("id")) % 3];
        String nu = sent.getJSONObject("kuaidiinfo").getString("nu");
        assertEquals(com, sent.getJSONObject("kuaidiinfo").getString("com"));
        assertTrue(nu, nu.endsWith(order.getString("orderno")));
        JSONObject info = host.post(Server.SITE_ORDER_EXPRESS, "com", com, "nu", nu);
        // One day after payment the tracking shows a single entry.
        assertEquals(1, info.getJSONObject("kuaidiInfo").getJSONArray("kuaididata").length());

        // Paid 24 + 3 * 8 = 48 hours ago the order is listed as completed (type 3) and the
        // tracking has grown to 4 entries; an unknown waybill is refused.
        order.put("paidat", -24.0 - 3 * 8);
        assertEquals(1, list(order.getString("aid"), "3").length());
        info = host.post(Server.SITE_ORDER_EXPRESS, "com", com, "nu", nu);
        assertEquals(4, info.getJSONObject("kuaidiInfo").getJSONArray("kuaididata").length());
        assertEquals(1, host.post(Server.SITE_ORDER_EXPRESS, "com", com, "nu", "none").getInt("code"));
    }

    @Test
    public void refundsAreForPaidOrdersOneAtATimeAndAreRefundedADayAfterTheBuyersPart() throws Exception {
        // Unpaid order 501 cannot be refunded.
        assertEquals(1, refund("501", "1").getInt("code"));
        JSONObject order = order(1, 0, null);
        String id = order.getString("id");
        assertEquals(0, refund(id, "1").getInt("code"));
        // A paid order takes one refund application; a second while the first is pending is
        // refused.
        assertEquals(1, refund(id, "1").getInt("code"));
        assertEquals(3, goods(order).getInt("refundstatus"));
        order.getJSONObject("refund").put("appliedat", -24.0);
        // One day after the application the refund shows as finished (5) in the type 9 list, and
        // cancelling it afterwards is refused.
        assertEquals(5, goods(list(order.getString("aid"), "9").getJSONObject(0)).getInt("refundstatus"));
        assertEquals(1, host.post(Server.SITE_REFUND_CANCEL, "orderid", id).getInt("code"));

        JSONObject parcel = order(1, 0, null);
        id = parcel.getString("id");
        // Parcel details are refused while the order has no refund.
        assertEquals(1, host.post(Server.SITE_REFUND_NU, "orderid", id, "com", "yuantong", "nu", "1").getInt("code"));
        refund(id, "2");
        JSONObject detail = host.post(Server.SITE_REFUND_DETAIL, "orderid", id);
        // The return window is 7 * 24 * 3600 = 604800 seconds; the test allows 5 seconds either
        // side of 604799 for time spent running.
        assertEquals(604799, detail.getLong("endtime"), 5);
        assertEquals(3, detail.getJSONArray("kuaidicompany").length());
        // An unknown courier code is refused; a listed one is accepted and moves the refund to 4
        // with kuaidistatus 1.
        assertEquals(1, host.post(Server.SITE_REFUND_NU, "orderid", id, "com", "nobody", "nu", "1").getInt("code"));
        assertEquals(0, host.post(Server.SITE_REFUND_NU, "orderid", id, "com", "yuantong", "nu", "1").getInt("code"));
        assertEquals(4, goods(parcel).getInt("refundstatus"));
        assertEquals(1, host.post(Server.SITE_REFUND_DETAIL, "orderid", id).getInt("kuaidistatus"));
        // One day after the parcel came back the refund reads as finished, status 5.
        parcel.getJSONObject("refund").put("returnedat", -24.0);
        assertEquals(5, host.post(Server.SITE_REFUND_DETAIL, "orderid", id).getInt("refundstatus"));
    }

    /** A new account on the server, logged in, with its default address "a" + aid. */
    private String account() {
        // newId gives an id not yet used in the store; the address id is "a" + aid so submitOrder
        // calls can name it as consigneeId.
        String aid = data.newId();
        data.accounts.add(json("accoutid", aid, "account", "139" + aid, "points", 0));
        data.addresses.add(json("id", "a" + aid, "aid", aid, "name", "小王", "phone", "13912345678", "prov", "浙江", "city", "杭州",
                "address", "西湖路1号", "isdefault", "1"));
        // Logs the new account in, so screens opened next show only its orders.
        Host.login(aid);
        return aid;
    }

    /** An order of one 101 of a new account, as the seed writes one (times in hours after the server's start). */
    private JSONObject order(int status, double paidat, JSONObject refund) throws Exception {
        String id = data.newId();
        // Creation and payment share the same hour offset; the order number is a fixed prefix
        // followed by the id, and creating it also logs in a new account.
        JSONObject order = json("id", id, "orderno", "20270101" + id, "aid", account(), "orderstatus", status, "createdat", paidat,
                "paidat", paidat, "bill", "", "paytype", 1, "goodslist", new JSONArray().put(json("productid", "101", "num", 1)));
        if (refund != null) {
            // Adds product 101 to the given refund object itself, so it matches the order's only
            // goods line.
            order.put("refund", refund.put("productid", "101"));
        }
        // Inserted at the front of the store's order list.
        data.orders.add(0, order);
        return order;
    }

    /** Opens the detail of row of the order history of status (index into order_status) of an account. */
    private Activity detail(String aid, int status, int row) {
        // Logging in before starting the history makes it load that account's orders.
        Host.login(aid);
        history = host.start(OrderHistoryActivity.class, new Intent().putExtra("data", status));
        ListView list = (ListView) history.findViewById(R.id.lvOrder);
        // Waits until the list has enough rows for the requested one to exist.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        view(list, row).findViewById(R.id.titleView).performClick();
        // Clicking the row title starts the detail, which Host returns as the next started
        // activity.
        return host.next();
    }

    private static View refundButton(Activity detail) {
        ListView products = (ListView) detail.findViewById(R.id.lvOrderProduct);
        // A fresh row view for the first product is built each call, so its text reflects the
        // adapter's current data.
        return view(products, 0).findViewById(R.id.btnRefund);
    }

    /** Taps the first product's refund button until a screen opens (the detail knows the refund once the server answered). */
    private Activity tapUntilOpens(Activity detail) {
        // Clicks on every poll, since early clicks do nothing until the detail has the refund;
        // succeeds once any activity was started, with or without a result.
        host.waitFor(() -> {
            refundButton(detail).performClick();
            return shadowOf(detail).peekNextStartedActivityForResult() != null || shadowOf(detail).peekNextStartedActivity() != null;
        });
        return host.next();
    }

    private JSONObject find(String id) throws Exception {
        for (JSONObject order : data.orders) {
            if (order.getString("id").equals(id)) {
                return order;
            }
        }
        // An unknown id fails the test at once.
        throw new AssertionError(id);
    }

    private JSONArray list(String aid, String type) throws Exception {
        // Fetches the first page of the given order type for an account straight from the server.
        return host.post(Server.SITE_ORDER_HISTORY, "aid", aid, "orderType", type, "pageno", "1").getJSONArray("orderlist");
    }

    private JSONObject refund(String id, String type) throws Exception {
        // Applies as account "1" for product 101 with fixed amounts; type "2" is the
        // product-return kind used with parcel details.
        return host.post(Server.SITE_REFUND_ORDER, "aid", "1", "type", type, "reason", "其他", "amount", "59.0", "state", "说明",
                "refundmoney", "59.0", "productid", "101", "orderid", id);
    }

    private static JSONObject goods(JSONObject order) throws Exception {
        // The first goods line, where the server keeps each product's refundstatus.
        return order.getJSONArray("goodslist").getJSONObject(0);
    }

    private static View view(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row that is not attached to the
        // list, so it can be read even when the row is off screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
