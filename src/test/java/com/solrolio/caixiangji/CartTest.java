/*
 * Robolectric tests drive the shop's screens against an in-process ShopServer, whose ShopData
 * holds the goods, carts, addresses, accounts and orders they read and change. Each test makes a
 * fresh account with account(), puts cart rows or addresses straight into that data, then clicks
 * views and waits on the Host rule until the screen or the data reaches the expected state. Some
 * tests also post to server endpoints directly and check the JSON answers. setUp records every
 * product's stock and tearDown writes it back, because orders and steppers lower stock in the data
 * later tests read. The remaining helpers fill forms, build adapter row views, read text by id and
 * search view trees.
 */
package com.solrolio.caixiangji;

import static com.solrolio.caixiangji.server.ShopServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.activity.AddressActivity;
import com.solrolio.caixiangji.activity.CartActivity;
import com.solrolio.caixiangji.activity.EditAddressActivity;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.OrderDetailActivity;
import com.solrolio.caixiangji.activity.OutStockActivity;
import com.solrolio.caixiangji.activity.PayActivity;
import com.solrolio.caixiangji.activity.PaySuccessActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.server.ShopData;
import com.solrolio.caixiangji.server.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 38-43: add to cart, buy now, cart, pay, addresses, pay success; stock, totals, orders, default address. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public final Host host = new Host();
    private final ShopServer server = Host.server();
    private final ShopData data = server.data;
    /**
     * Stock per goodsid as it was before the test, filled in setUp and written back in tearDown.
     */
    private final Map<String, Integer> stores = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Starts each test from an empty profile; account() then logs in the account the test
        // uses.
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        for (JSONObject goods : data.goods.values()) {
            stores.put(goods.getString("goodsid"), goods.getInt("store"));
        }
    }

    @After
    public void tearDown() throws Exception {
        // Puts every recorded stock back, undoing orders and stepper changes made during the test.
        for (Map.Entry<String, Integer> store : stores.entrySet()) {
            data.goods.get(store.getKey()).put("store", store.getValue());
        }
    }

    @Test
    public void addToCartShowsTheStockAndAfterLoginAddsTheQuantityWithTheCartAnimation() throws Exception {
        String aid = account(0);
        // Clears the profile again after account() logged in, so the app treats the user as logged
        // out and confirming the sheet leads to the login screen that logIn handles.
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        ProductDetailActivity product = product("106");
        Activity sheet = sheet(product, R.id.tvCart, 2);
        assertEquals("15件", text(sheet, R.id.tvNum));
        sheet.findViewById(R.id.btnSure).performClick();
        logIn(aid);
        host.waitFor(() -> product.findViewById(R.id.ivCartAnim).getVisibility() == View.VISIBLE);
        // The sheet's quantity starts below the stepper taps, so two taps give a row of 3.
        assertEquals(3, data.carts.get(aid).get(0).getInt("num"));

        // Thirteen more taps ask for at least 13 on top of the 3 already in the cart, which passes
        // the 15 in stock, so the server refuses and the row keeps 3.
        sheet(product, R.id.tvCart, 13).findViewById(R.id.btnSure).performClick();
        host.waitFor(() -> string(R.string.toast_under_stock).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, data.carts.get(aid).get(0).getInt("num"));
    }

    @Test
    public void buyNowAfterLoggingInOpensPayWithTheProductAndQuantity() {
        String aid = account(0, "小王");
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        sheet(product("101"), R.id.tvBuy, 1).findViewById(R.id.btnSure).performClick();
        logIn(aid);
        Activity pay = host.next();
        assertTrue(pay instanceof PayActivity);
        host.waitFor(() -> Host.texts(pay.getWindow().getDecorView()).contains("小王"));
        List<String> texts = Host.texts(pay.getWindow().getDecorView());
        // One tap on the stepper gives x2, and the total of ¥118.0 is twice the unit price of 59.
        assertTrue(texts.toString(), texts.contains("保湿补水面膜 10片") && texts.contains("x2") && texts.contains("¥118.0"));

        // With the server unreachable the pay request fails with a toast and writes no order; the
        // retry online then leaves exactly one.
        host.offline(() -> pay.findViewById(R.id.btnPay).performClick());
        host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.btnPay).performClick();
        host.waitFor(pay::isDestroyed);
        assertEquals(1, ShopData.of(data.orders, aid).size());
    }

    @Test
    public void cartShowsTotalsSelectsDeletesOpensRowsAndChecksOut() throws Exception {
        String aid = account(0, "小王");
        // Only the 101 row is chosen, so the first total counts just its 2 × 59 = 118.
        row(aid, "101", 2, 1);
        row(aid, "102", 1, 0);
        row(aid, "118", 1, 0);
        CartActivity cart = host.start(CartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.cartList);
        host.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("合计：¥118.0", total(cart));

        // Row 2 holds product 118, which opens the out-of-stock screen, while row 1 opens the
        // product page with its id.
        view(list, 2).findViewById(R.id.ivImage).performClick();
        assertEquals(OutStockActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        view(list, 1).findViewById(R.id.ivImage).performClick();
        assertEquals("102", shadowOf(cart).getNextStartedActivity().getStringExtra("id"));

        view(list, 2).findViewById(R.id.ivSelect).performClick();
        // Choosing row 2 adds product 118 at 399, giving 118 + 399 = 517, yet checkout is still
        // refused with cart_cannot_buy.
        host.waitFor(() -> "合计：¥517.0".equals(total(cart)));
        cart.findViewById(R.id.btnCount).performClick();
        assertEquals(string(R.string.cart_cannot_buy), ShadowToast.getTextOfLatestToast());

        // Deletes the chosen rows (101 and 118), leaving only 102, and with nothing chosen the
        // checkout button is disabled.
        cart.findViewById(R.id.tvRight).performClick();
        host.waitFor(() -> data.carts.get(aid).size() == 1);
        assertFalse(cart.findViewById(R.id.btnCount).isEnabled());
        view(list, 0).findViewById(R.id.ivSelect).performClick();
        host.waitFor(() -> "合计：¥99.0".equals(total(cart)));
        cart.findViewById(R.id.btnCount).performClick();
        Activity pay = host.next();
        assertTrue(Host.texts(pay.getWindow().getDecorView()).contains("玻尿酸精华液 30ml"));

        // Going back and reopening the cart offline makes the reload fail; once the loading dialog
        // closes, the first cart's list shows no rows.
        host.offline(() -> {
            host.back();
            host.start(CartActivity.class);
        });
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getCount());
    }

    @Test
    public void paySubmitsAnUnpaidOrderWithAnotherAddressAlipayPointsAndInvoice() throws Exception {
        // Thirty points and a second, non-default address for 小李 are set up, so the pay page can
        // show both the points offer and an address choice.
        String aid = account(30, "小王");
        data.addresses.add(address(aid, "小李", "0"));
        row(aid, "103", 2, 1);
        CartActivity cart = host.start(CartActivity.class);
        host.waitFor(() -> ((ListView) cart.findViewById(R.id.cartList)).getAdapter().getCount() == 1);
        cart.findViewById(R.id.btnCount).performClick();
        PayActivity pay = (PayActivity) host.next();
        host.waitFor(() -> "可用30积分，抵扣30元".equals(text(pay, R.id.tvPayScore)) && "小王".equals(text(pay, R.id.tvName)));
        // Two units of 103 cost ¥90.0, so its unit price is 45.
        assertEquals("¥90.0", text(pay, R.id.tvTotal));

        pay.findViewById(R.id.addressView).performClick();
        Activity addresses = host.next();
        AdapterView<?> list = addresses.findViewById(R.id.lvAddress);
        host.waitFor(() -> list.getAdapter().getCount() == 2);
        // Choosing row 1 in the address list returns 小李 to the pay page.
        Host.click(list, 1);
        host.idle();
        assertEquals("小李", text(pay, R.id.tvName));

        pay.findViewById(R.id.rbZhifubao).performClick();
        pay.findViewById(R.id.scoreSwitch).performClick();
        // Turning on points subtracts the 30 yuan they are worth: 90.0 − 30 = 60.0.
        assertEquals("¥60.0", text(pay, R.id.tvTotal));
        ((TextView) pay.findViewById(R.id.etInvoice)).setText("公司抬头");
        pay.findViewById(R.id.btnPay).performClick();
        host.waitFor(() -> pay.isDestroyed());
        // The order is still written with status 0 after the payment step reports pay_fail.
        assertEquals(string(R.string.pay_fail), ShadowToast.getTextOfLatestToast());

        JSONObject order = ShopData.of(data.orders, aid).get(0);
        assertEquals(0, order.getInt("orderstatus"));
        assertEquals("60.00", order.getString("paymoney"));
        // paytype 1 matches the Alipay choice; buyOne and the cart order test send payType 2.
        assertEquals(1, order.getInt("paytype"));
        assertEquals("公司抬头", order.getString("bill"));
        assertEquals("小李", order.getJSONObject("consignee").getString("name"));
        assertEquals(0, data.account(aid).getInt("points"));
        // Submitting takes the 2 units out of stock, spends all the points and removes the paid
        // cart row.
        assertEquals(stores.get("103") - 2, data.goods.get("103").getInt("store"));
        assertEquals(0, data.carts.get(aid).size());
    }

    @Test
    public void addressesAreAddedWithThePickerAndEditedAndTheFirstIsTheDefault() throws Exception {
        String aid = account(0);
        AddressActivity addresses = host.start(AddressActivity.class);
        // The new account has no address, so the list shows its empty view first.
        host.waitFor(() -> addresses.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        addresses.findViewById(R.id.tvRight).performClick();
        Activity edit = host.next();
        fill(edit, "小张", "13912345678", "文三路8号");
        edit.findViewById(R.id.tvArea).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Position 6 of the picker's first list, then 确定, fills the area with 浙江 杭州 as asserted
        // below.
        Host.click(find(picker, ListView.class), 6);
        Host.clickText(picker, "确定");
        assertEquals("浙江 杭州", text(edit, R.id.tvArea));
        edit.findViewById(R.id.tvRight).performClick();
        ListView list = (ListView) addresses.findViewById(R.id.lvAddress);
        host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(string(R.string.address_add_success), ShadowToast.getTextOfLatestToast());
        List<String> texts = Host.texts(view(list, 0));
        // The first address saved for an account is shown with the 默认 label.
        assertTrue(texts.toString(), texts.contains("小张") && texts.contains("浙江杭州文三路8号") && texts.contains("默认"));

        Host.click(list, 0);
        Activity again = host.next();
        fill(again, "张三", "13912345678", "文三路8号");
        again.findViewById(R.id.tvRight).performClick();
        host.waitFor(() -> list.getAdapter().getCount() == 1 && Host.texts(view(list, 0)).contains("张三"));
        // Editing keeps the address as the default.
        assertEquals("1", ShopData.of(data.addresses, aid).get(0).getString("isdefault"));
    }

    @Test
    public void paySuccessShowsTheNewestOrderAndOpensItsDetail() throws Exception {
        String aid = account(0, "小王");
        // Opened once before any order exists, so the screen has to load an empty history.
        host.start(PaySuccessActivity.class);
        buyOne(aid, "104");
        PaySuccessActivity success = host.start(PaySuccessActivity.class);
        ListView list = (ListView) success.findViewById(R.id.orderList);
        // One order of one product fills two rows: the product row, then the order's total row
        // with the read button.
        host.waitFor(() -> list.getAdapter().getCount() == 2);
        List<String> texts = Host.texts(view(list, 0));
        assertTrue(texts.toString(), texts.contains("防晒喷雾 SPF50") && texts.contains("x1"));
        View total = view(list, 1);
        assertEquals("合计：¥69.00", text(total, R.id.tvTotal));

        buyOne(aid, "103");
        View refresh = success.findViewById(R.id.refreshLayout);
        // Pulls the refresh layout down 400 pixels so it starts a reload that picks up the second
        // order.
        host.drag(refresh, 400);
        // Robolectric ends the spinner's animation without calling the view's onAnimationEnd, which the layout waits for
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refresh, "mCircleView"), "onAnimationEnd");
        host.later(2000);
        host.waitFor(() -> Host.texts(view(list, 0)).contains("氨基酸洁面乳 120g"));

        // The total row view held from before the refresh still opens the order detail.
        total.findViewById(R.id.btnRead).performClick();
        Activity detail = host.next();
        assertTrue(detail instanceof OrderDetailActivity);
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains(ShopData.of(data.orders, aid).get(0).getString("orderno")));
    }

    @Test
    public void stockCapsTheCartTheStepperAndOrdersAndAnEndedActivityIsRefused() throws Exception {
        String aid = account(0, "小王");
        // Fourteen units of 106 fit the 15 in stock; adding 2 more (16) and updating to 16 both
        // return code 10, and the row stays at 14.
        assertEquals(0, host.post(Server.SITE_ADD_CART_GOODS, "aid", aid, "num", "14", "productId", "106", "activeid", "11", "activitytype", "1").getInt("code"));
        assertEquals(10, host.post(Server.SITE_ADD_CART_GOODS, "aid", aid, "num", "2", "productId", "106", "activeid", "11", "activitytype", "1").getInt("code"));
        assertEquals(10, host.post(Server.SITE_CART_UPDATE, "aid", aid, "productId", "106", "num", "16").getInt("code"));
        assertEquals(14, data.carts.get(aid).get(0).getInt("num"));

        CartActivity cart = host.start(CartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.cartList);
        host.waitFor(() -> list.getAdapter().getCount() == 1);
        View plus = view(list, 0).findViewById(com.bigkoo.snappingstepper.R.id.ivStepperPlus);
        plus.performClick();
        // One plus tap takes the row to 15, and 15 × 139 = 2085.
        host.waitFor(() -> "合计：¥2085.0".equals(total(cart)));
        plus.performClick();
        // A second tap would pass the stock, so a toast appears and the server row stays at 15.
        host.waitFor(() -> string(R.string.cart_beyond_inventory).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, data.carts.get(aid).get(0).getInt("num"));

        // Stock drops to 10 below the 15 in the cart, so submitting from the pay page fails with
        // toast_under_stock and the cart row is kept.
        data.goods.get("106").put("store", 10);
        cart.findViewById(R.id.btnCount).performClick();
        PayActivity pay = (PayActivity) host.next();
        host.waitFor(() -> "小王".equals(text(pay, R.id.tvName)));
        pay.findViewById(R.id.btnPay).performClick();
        host.waitFor(() -> string(R.string.toast_under_stock).equals(ShadowToast.getTextOfLatestToast()) && pay.isDestroyed());
        assertEquals(1, data.carts.get(aid).size());

        ProductBean share = new ProductBean();
        share.setId("115");
        share.setActiveid("33");
        share.setSumSalecount(1);
        ArrayList<ProductBean> products = new ArrayList<>();
        products.add(share);
        // Pay opened directly with buyType 1 and one product 115 under activity 33, as a buy-now
        // of that activity.
        PayActivity ended = host.start(PayActivity.class, new Intent().putExtra("buyType", 1).putExtra("data", products));
        host.waitFor(() -> "小王".equals(text(ended, R.id.tvName)));
        ended.findViewById(R.id.btnPay).performClick();
        host.waitFor(() -> string(R.string.toast_product_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShopData.of(data.orders, aid).isEmpty());
        // The refused order leaves product 115 at its stock of 38.
        assertEquals(38, data.goods.get("115").getInt("store"));
    }

    @Test
    public void theTotalCountsChosenRowsAndACartOrderHoldsStockAndEmptiesThoseRows() throws Exception {
        String aid = account(100, "小王");
        row(aid, "105", 3, 1);
        row(aid, "109", 1, 1);
        row(aid, "110", 2, 0);
        // Only the chosen rows count: 105 × 3 and 109 × 1 make 138.70, and the unchosen 110 row is
        // left out.
        assertEquals("138.70", host.post(Server.SITE_CART_LIST, "aid", aid).getString("totalmoney"));
        // Type 2 orders every chosen cart row, with 100 points used and payType 2, which answers
        // with prepay details.
        JSONObject answer = host.post(Server.SITE_SUBMIT_ORDER, "type", "2", "aid", aid, "bill", "", "cardId", "0",
                "consigneeId", ShopData.of(data.addresses, aid).get(0).getString("id"), "payType", "2", "usePoint", "1");
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("wxpayinfo").getString("prepayid").length() > 2);

        JSONArray rows = host.post(Server.SITE_CART_LIST, "aid", aid).getJSONArray("cartlist");
        assertEquals(1, rows.length());
        assertEquals("110", rows.getJSONObject(0).getJSONObject("goodslist").getString("productid"));
        JSONObject order = host.post(Server.SITE_ORDER_HISTORY, "aid", aid, "orderType", "0", "pageno", "1").getJSONArray("orderlist").getJSONObject(0);
        // The 100 points come off the cart total: 138.70 − 100 = 38.70, spread over the two chosen
        // products.
        assertEquals("38.70", order.getString("paymoney"));
        assertEquals(2, order.getJSONArray("goodslist").length());
        assertEquals(0, data.account(aid).getInt("points"));
        assertEquals(stores.get("105") - 3, data.goods.get("105").getInt("store"));
        assertEquals(stores.get("109") - 1, data.goods.get("109").getInt("store"));
        // The new order does not appear in the orderType 1 history.
        assertEquals(0, host.post(Server.SITE_ORDER_HISTORY, "aid", aid, "orderType", "1", "pageno", "1").getJSONArray("orderlist").length());
    }

    @Test
    public void theDefaultMovesWithTheSwipeMenuAndADeletedDefaultPassesOn() throws Exception {
        String aid = account(0, "小王");
        data.addresses.add(address(aid, "小李", "0"));
        AddressActivity addresses = host.start(AddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.lvAddress);
        host.waitFor(() -> list.getAdapter().getCount() == 2);
        // Menu item 0 on 小李's row makes it the default, and 小王 loses the flag.
        menu(list, 1, 0);
        host.waitFor(() -> string(R.string.address_default_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ShopData.of(data.addresses, aid).get(0).getString("isdefault"));
        assertEquals("1", ShopData.of(data.addresses, aid).get(1).getString("isdefault"));

        host.waitFor(() -> list.getAdapter().getCount() == 2);
        // Deleting 小李, the current default, leaves 小王, who becomes the default again.
        menu(list, 1, 1);
        host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("小王", ShopData.of(data.addresses, aid).get(0).getString("name"));
        assertEquals("1", ShopData.of(data.addresses, aid).get(0).getString("isdefault"));

        // Deleting the last address empties the list and shows the empty view.
        menu(list, 0, 1);
        host.waitFor(() -> addresses.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void editAddressChecksNamePhoneAndArea() {
        account(0);
        EditAddressActivity edit = host.start(EditAddressActivity.class);
        // Each form lacks one thing: first a seven-digit phone, then an empty name, then no picked
        // area, and each gives its own toast.
        fill(edit, "小张", "1391234", "文三路8号");
        edit.findViewById(R.id.tvRight).performClick();
        assertEquals(string(R.string.user_phone_len_error), ShadowToast.getTextOfLatestToast());
        fill(edit, "", "13912345678", "文三路8号");
        edit.findViewById(R.id.tvRight).performClick();
        assertEquals(string(R.string.address_name_empty), ShadowToast.getTextOfLatestToast());
        fill(edit, "小张", "13912345678", "文三路8号");
        edit.findViewById(R.id.tvRight).performClick();
        assertEquals(string(R.string.address_area_empty), ShadowToast.getTextOfLatestToast());
    }

    /** A new account on the server, logged in, with points and, when named, one default address. */
    private String account(int points, String... consignee) {
        // The account field is 139 followed by the new id; when a consignee name is given, that
        // address is stored with isdefault "1".
        String aid = data.newId();
        data.accounts.add(json("accoutid", aid, "account", "139" + aid, "points", points));
        if (consignee.length > 0) {
            data.addresses.add(address(aid, consignee[0], "1"));
        }
        Host.login(aid);
        return aid;
    }

    /** Orders one of a product to the account's first address, unpaid, as buy now does. */
    private void buyOne(String aid, String productId) throws Exception {
        // Type 1 orders a single product without activity or points to the account's first stored
        // address; the submit must answer code 0.
        assertEquals(0, host.post(Server.SITE_SUBMIT_ORDER, "type", "1", "activeid", "0", "productId", productId, "num", "1", "aid", aid,
                "bill", "", "cardId", "0", "consigneeId", ShopData.of(data.addresses, aid).get(0).getString("id"), "payType", "2", "usePoint", "0").getInt("code"));
    }

    /**
     * Every test address has the same phone and a Zhejiang Hangzhou location; isdefault is the
     * string "1" or "0", as the app's data compares it.
     */
    private JSONObject address(String aid, String name, String isdefault) {
        return json("id", data.newId(), "aid", aid, "name", name, "phone", "13912345678", "prov", "浙江", "city", "杭州",
                "address", "西湖路1号", "isdefault", isdefault);
    }

    /**
     * Creates the account's cart list on first use; chosen is 1 for a selected row and 0 for one
     * left out of the total.
     */
    private void row(String aid, String productid, int num, int chosen) {
        data.carts.computeIfAbsent(aid, k -> new ArrayList<>())
                .add(json("cartid", data.newId(), "productid", productid, "num", num, "ischoosed", chosen, "activeid", "11"));
    }

    private ProductDetailActivity product(String id) {
        ProductDetailActivity product = host.start(ProductDetailActivity.class, new Intent().putExtra("id", id));
        // Waits until the product name is filled, so the product has loaded before any button is
        // pressed.
        host.waitFor(() -> text(product, R.id.tvName).length() > 0);
        return product;
    }

    /** Opens the add-to-cart sheet with the button of the product page and steps the quantity up. */
    private Activity sheet(ProductDetailActivity product, int button, int plus) {
        // The button picks the sheet's purpose, add to cart or buy now; each loop pass is one tap
        // on the stepper's plus.
        product.findViewById(button).performClick();
        Activity sheet = host.next();
        for (int i = 0; i < plus; i++) {
            sheet.findViewById(com.bigkoo.snappingstepper.R.id.ivStepperPlus).performClick();
        }
        return sheet;
    }

    /** Logs in on the login screen that opened, as a saved account, and returns to the caller. */
    private void logIn(String aid) {
        // Logs in behind the login screen, then finishes it with RESULT_OK so the page that opened
        // it continues the pending add or buy.
        Activity login = host.next();
        assertTrue(login instanceof LoginActivity);
        Host.login(aid);
        login.setResult(Activity.RESULT_OK);
        login.finish();
        host.idle();
    }

    /**
     * Builds a new row view from the adapter on each call, so tests call it again to see text that
     * changed after a reload.
     */
    private static View view(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps item index of the swipe menu of a row. */
    private void menu(ListView list, int position, int index) {
        ((ViewGroup) ((ViewGroup) view(list, position)).getChildAt(1)).getChildAt(index).performClick();
        // The row's second child holds the swipe menu buttons; in these tests index 0 sets the
        // default and index 1 deletes.
        host.idle();
    }

    private static void fill(Activity edit, String name, String phone, String address) {
        ((TextView) edit.findViewById(R.id.etName)).setText(name);
        ((TextView) edit.findViewById(R.id.etMobile)).setText(phone);
        ((TextView) edit.findViewById(R.id.etAddress)).setText(address);
    }

    /** The cart's total (each row shows its own under the same id). */
    private static String total(Activity cart) {
        // Every cart row has its own tvTotal, so the search starts from the checkout button's
        // parent to reach the cart-wide one.
        return text((View) cart.findViewById(R.id.btnCount).getParent(), R.id.tvTotal);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        // Depth-first: returns the view itself if it matches, else the first match among its
        // children, or null when none does.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // The instanceof test in the loop condition stops the search at leaf views, which have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
