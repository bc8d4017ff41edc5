/*
 * Robolectric tests for the product screens: detail, favourites, customer service, search,
 * sharing, rules and shake. Each test starts activities through the Host rule and checks results
 * in views, toasts, Robolectric shadows and the server's data. Tests that need an account make one
 * with account(), log it in with Host.login and may seed server.data directly, so their
 * expectations hold for that account alone. Expectations that depend on an asynchronous load are
 * passed to host.waitFor as lambdas instead of being asserted at once. host.later gives a fixed
 * delay where a timed effect, such as a scroll settling or a shake result, must finish first.
 */
package com.solrolio.caixiangji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.OutStockActivity;
import com.solrolio.caixiangji.activity.ProductCollectActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.activity.RuleActivity;
import com.solrolio.caixiangji.activity.SearchActivity;
import com.solrolio.caixiangji.activity.ShakeActivity;
import com.solrolio.caixiangji.activity.ShareActivity;
import com.solrolio.caixiangji.fragment.ShareBuyFragment;
import com.solrolio.caixiangji.server.ShopServer;
import com.solrolio.caixiangji.ui.mageIndicatorView.ImageIndicatorView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Jobs 30-37: product detail, favourites, customer service, favourites list, search, share, rules, shake. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    @Rule
    public final Host host = new Host();
    /**
     * Taken from Host rather than built here, so server.data holds the state the app's requests
     * reach; tests read and change it directly to seed input or check what the app sent.
     */
    private final ShopServer server = Host.server();

    @Before
    public void setUp() {
        // Replaces the shared profile singleton before each test, so a login set by an earlier
        // test does not carry over.
        MyInfoBean.setMyInfoBean(new MyInfoBean());
    }

    /** A new account in the server's state, so favourites and shares start empty. */
    private String account() {
        // newId and the add run under the data's own lock, so no other code that synchronizes on
        // server.data sees the id without its account; the account number is 1390000 followed by
        // the id, e.g. an id of 7 gives 13900007.
        synchronized (server.data) {
            String aid = server.data.newId();
            server.data.accounts.add(ShopServer.json("accoutid", aid, "account", "1390000" + aid));
            return aid;
        }
    }

    private ProductDetailActivity product(String id) {
        ProductDetailActivity detail = host.start(ProductDetailActivity.class, new Intent().putExtra("id", id));
        // A non-empty name means the detail answer has been bound, so callers can read price,
        // stock and icon fields right away.
        host.waitFor(() -> text(detail, R.id.tvName).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by resource and not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The view of the detail tab at position, once it has been made. */
    private View tab(ProductDetailActivity detail, int position) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // Selecting the page and idling first makes the pager create the fragment; getItemAt only
        // returns fragments the adapter has already made, so without these steps it could give
        // null and getView would fail.
        pager.setCurrentItem(position);
        host.idle();
        Fragment fragment = ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(position);
        return fragment.getView();
    }

    @Test
    public void productDetailShowsTheOverviewAndTheImageParameterAndCommentTabs() {
        ProductDetailActivity detail = product("101");
        // Price and original price carry the ¥ sign and two decimals, and the sold and remaining
        // counts are wrapped in their labels, all bound from product 101.
        assertEquals("保湿补水面膜 10片", text(detail, R.id.tvName));
        assertEquals("¥59.00", text(detail, R.id.tvPrice));
        assertEquals("¥129.00", text(detail, R.id.tvOriginal));
        assertEquals("已售356件", text(detail, R.id.tvSumsalecount));
        assertEquals("剩余40件", text(detail, R.id.tvLeavecount));
        // The unpressed favourite icon is expected because the fresh profile bean is not logged
        // in.
        assertEquals(R.mipmap.ic_product_collect, icon(detail, R.id.ivCollect));
        assertTrue(((ImageIndicatorView) detail.findViewById(R.id.topView)).getChildCount() > 0);

        WebView page = (WebView) tab(detail, 0).findViewById(R.id.wvPdImageDetail);
        // getLastLoadDataWithBaseURL stays null until HTML has been passed to loadDataWithBaseURL,
        // so this waits for the overview page to be loaded.
        host.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("保湿补水面膜 10片：精选好物"));
        AdapterView<?> params = (AdapterView<?>) tab(detail, 1).findViewById(R.id.scroll);
        // getView with a null convertView builds a fresh row, so its texts can be read without the
        // list having been laid out.
        host.waitFor(() -> params.getAdapter().getCount() == 3);
        assertTrue(Host.texts(params.getAdapter().getView(0, null, params)).contains("品牌"));
        AdapterView<?> comments = (AdapterView<?>) tab(detail, 2).findViewById(R.id.scroll);
        host.waitFor(() -> comments.getAdapter().getCount() == 2);
        assertTrue(Host.texts(comments.getAdapter().getView(1, null, comments)).contains("很满意，会回购"));

        View flip = detail.findViewById(R.id.flipLayout);
        // Two upward drags of 600 pixels and half a second to settle must leave the flip layout
        // scrolled by exactly its own height.
        host.drag(flip, -600);
        host.drag(flip, -600);
        host.later(500);
        assertEquals(flip.getHeight(), flip.getScrollY());

        // Inside host.offline the detail load is expected to fail, and the loading dialog must
        // still be hidden afterwards.
        host.offline(() -> {
            host.start(ProductDetailActivity.class, new Intent().putExtra("id", "101"));
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            host.waitFor(() -> !loading.isShowing());
        });
    }

    @Test
    public void emptyParameterAndCommentListsShowTheirEmptyTexts() {
        // Product 116 is expected to have no comments and 117 no parameters, so each tab shows its
        // empty text instead of a list.
        TextView noComments = (TextView) tab(product("116"), 2).findViewById(R.id.empty_tv);
        host.waitFor(() -> noComments.getVisibility() == View.VISIBLE);
        assertEquals("暂无评论", noComments.getText().toString());
        TextView noParams = (TextView) tab(product("117"), 1).findViewById(R.id.empty_tv);
        host.waitFor(() -> noParams.getVisibility() == View.VISIBLE);
        assertEquals("暂无参数", noParams.getText().toString());
    }

    @Test
    public void favouriteIconAddsAfterLoginAndRemovesAsTheServerAnswers() {
        String aid = account();
        ProductDetailActivity detail = product("102");
        // Clicking the favourite while logged out opens login; the test logs the account in and
        // finishes login with RESULT_OK, after which the detail screen must add the favourite
        // without a second click.
        detail.findViewById(R.id.ivCollect).performClick();
        Activity login = host.next();
        assertTrue(login instanceof LoginActivity);
        Host.login(aid);
        login.setResult(Activity.RESULT_OK);
        login.finish();
        host.waitFor(() -> "已加入收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The server list must hold exactly the one id, so an add sent twice would show here as a
        // duplicate.
        assertEquals(Arrays.asList("102"), server.data.favourites.get(aid));
        assertEquals(R.mipmap.ic_product_collect_press, icon(detail, R.id.ivCollect));

        // A second click on the pressed icon removes the favourite; the icon is checked only after
        // the removal toast.
        detail.findViewById(R.id.ivCollect).performClick();
        host.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.data.favourites.get(aid).isEmpty());
        assertEquals(R.mipmap.ic_product_collect, icon(detail, R.id.ivCollect));
    }

    @Test
    public void favouritesOfOneAccountAreNotSeenByAnother() {
        String owner = account();
        // Seeded in the server rather than through the app, so only the owner's list holds 105.
        server.data.favourites.put(owner, new ArrayList<>(Arrays.asList("105")));
        Host.login(owner);
        assertEquals(R.mipmap.ic_product_collect_press, icon(product("105"), R.id.ivCollect));

        // A second, fresh account must see the same product unmarked and an empty favourites list,
        // which shows the favourite state is kept per account.
        Host.login(account());
        assertEquals(R.mipmap.ic_product_collect, icon(product("105"), R.id.ivCollect));
        ProductCollectActivity collect = host.start(ProductCollectActivity.class);
        // Once the most recent dialog is hidden, the list's load is taken as finished.
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((AdapterView<?>) collect.findViewById(R.id.gvCollect)).getAdapter().getCount());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void customerServiceFromTheProductSendsItToTheChat() {
        ProductDetailActivity detail = product("103");
        detail.findViewById(R.id.ibService).performClick();
        // getLastConsultProduct gives what the service button handed to the chat SDK; the note is
        // the bare price without the ¥ sign used on the detail screen.
        ProductDetail sent = Unicorn.getLastConsultProduct();
        assertEquals("氨基酸洁面乳 120g", sent.getTitle());
        assertEquals("45.00", sent.getNote());
        assertEquals(server.image("goods-103"), sent.getPicture());
    }

    @Test
    public void favouritesListDeletesSelectedOpensItemsAndReloadsOnReturn() {
        String aid = account();
        // The grid is expected to follow the stored order, so positions 0, 1 and 2 are 101, 118
        // and 103.
        server.data.favourites.put(aid, new ArrayList<>(Arrays.asList("101", "118", "103")));
        Host.login(aid);
        ProductCollectActivity collect = host.start(ProductCollectActivity.class);
        AdapterView<?> grid = (AdapterView<?>) collect.findViewById(R.id.gvCollect);
        host.waitFor(() -> grid.getAdapter().getCount() == 3);
        // Selection marks start hidden; clicking the mark on row 0 selects 101 and tvRight deletes
        // the selection, leaving 118 and 103 on the server in their order.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivSelect).getVisibility());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivSelect).performClick();
        collect.findViewById(R.id.tvRight).performClick();
        host.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("118", "103"), server.data.favourites.get(aid));

        // Row 0 is now 118, which must open the out-of-stock screen instead of the detail.
        Host.click(grid, 0);
        assertTrue(host.next() instanceof OutStockActivity);
        host.back();
        Host.click(grid, 1);
        Activity detail = host.next();
        host.waitFor(() -> "氨基酸洁面乳 120g".equals(text(detail, R.id.tvName)));
        // Removing 103 from its detail screen and going back must make the list reload, so only
        // 118 is left.
        detail.findViewById(R.id.ivCollect).performClick();
        host.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.ivBack).performClick();
        host.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertTrue(Host.texts(grid.getAdapter().getView(0, null, grid)).contains("限量香水 50ml"));
        host.back();

        // A second pass with a single favourite covers the case where the list becomes empty on
        // return.
        server.data.favourites.put(aid, new ArrayList<>(Arrays.asList("103")));
        ProductCollectActivity single = host.start(ProductCollectActivity.class);
        AdapterView<?> one = (AdapterView<?>) single.findViewById(R.id.gvCollect);
        host.waitFor(() -> one.getChildCount() == 1);
        Host.click(one, 0);
        Activity last = host.next();
        host.waitFor(() -> "氨基酸洁面乳 120g".equals(text(last, R.id.tvName)));
        last.findViewById(R.id.ivCollect).performClick();
        host.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        last.findViewById(R.id.ivBack).performClick();
        host.waitFor(() -> single.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        // Gives pending layout work a moment, so the child count shows what is drawn after the
        // reload.
        host.later(100);
        assertEquals(0, one.getChildCount()); // the removed goods is no longer drawn beside the empty text
    }

    @Test
    public void searchShowsHotKeywordsAndResultsOfATypedOrTappedWord() {
        SearchActivity search = host.start(SearchActivity.class);
        AdapterView<?> keywords = (AdapterView<?>) search.findViewById(R.id.topList);
        AdapterView<?> results = (AdapterView<?>) search.findViewById(R.id.gvResult);
        // Four hot keywords are expected; row 1 is the lipstick word tapped later.
        host.waitFor(() -> keywords.getAdapter().getCount() == 4);
        assertTrue(Host.texts(keywords.getAdapter().getView(1, null, keywords)).contains("口红"));

        EditText box = (EditText) search.findViewById(R.id.etSearch);
        box.setText("精华");
        // Only a key-down Enter is sent, so the search must start on that event alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 2);
        assertTrue(Host.texts(results.getAdapter().getView(0, null, results)).contains("玻尿酸精华液 30ml"));

        // Tapping a hot keyword must both fill the box with it and search, narrowing the results
        // to one.
        Host.click(keywords, 1);
        host.waitFor(() -> results.getAdapter().getCount() == 1);
        assertTrue(Host.texts(results.getAdapter().getView(0, null, results)).contains("丝绒哑光口红"));
        assertEquals("口红", box.getText().toString());

        search.findViewById(R.id.tvCancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void appShareFromSettingsSharesOnEachOfTheFourPlatforms() {
        String[] done = {"朋友圈分享成功", "微博分享成功", "QQ分享成功", "微信分享成功"};
        // Each pass opens a new share screen, because a successful share finishes it; grid
        // position i must give the toast done[i].
        for (int i = 0; i < 4; i++) {
            ShareActivity share = host.start(ShareActivity.class, new Intent().putExtra("activityType", 1));
            Host.click((AdapterView<?>) share.findViewById(R.id.gvShare), i);
            // Idling the main looper runs the posted share callback, so toast, finish and result
            // are set before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(done[i], ShadowToast.getTextOfLatestToast());
            assertTrue(share.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
            host.idle();
        }
    }

    @Test
    public void shareBuyShareIsCountedReturnedAndThenLetsTheAccountBuy() throws Exception {
        String aid = account();
        Host.login(aid);
        JSONObject offer = server.data.seed.getJSONArray("shares").getJSONObject(0);
        MainActivity main = host.start(MainActivity.class);
        // Takes the splash screen that MainActivity opens first, so the next host.next returns the
        // share screen.
        host.next();
        ShareBuyFragment tab = null;
        // The loop keeps the last ShareBuyFragment found among the attached fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof ShareBuyFragment ? (ShareBuyFragment) fragment : tab;
        }
        View refresh = tab.getView().findViewById(R.id.refreshLayout);
        AdapterView<?> rows = (AdapterView<?>) tab.getView().findViewById(R.id.lvProduct);
        host.waitFor(() -> rows.getAdapter().getCount() == 3);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvBuy).performClick();
        Activity share = host.next();
        Host.click((AdapterView<?>) share.findViewById(R.id.gvShare), 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Platform position 2 is expected to report a shareresult of 3 back to the list.
        assertEquals(3, shadowOf(share).getResultIntent().getIntExtra("shareresult", 0));
        // The server records each share as account:product, here product 113 from the first offer.
        host.waitFor(() -> server.data.shared.contains(aid + ":113"));
        host.idle();

        String sharenum = offer.getString("sharenum");
        // With shareday at 0, a pull to refresh reloads the list; the row must then show the
        // offer's share count, and buying must open the detail for 113 instead of another share.
        offer.put("shareday", "0");
        try {
            host.drag(refresh, 400);
            host.later(2000);
            host.waitFor(() -> rows.getAdapter().getCount() == 3);
            assertTrue(Host.texts(rows.getAdapter().getView(0, null, rows)).contains("已分享" + sharenum + "次"));
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvBuy).performClick();
            Activity detail = host.next();
            assertTrue(detail instanceof ProductDetailActivity);
            assertEquals("113", detail.getIntent().getStringExtra("id"));
        } finally {
            // Restores the seed value, since the seed object stays in the server's data after this
            // test ends.
            offer.put("shareday", "3");
        }
    }

    @Test
    public void rulesShowFourPagesInTabs() {
        RuleActivity rules = host.start(RuleActivity.class);
        TabLayout tabs = (TabLayout) rules.findViewById(R.id.tabItem);
        assertEquals(4, tabs.getTabCount());
        assertEquals("购物卡", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        host.later(1000);
        ViewPager pages = (ViewPager) rules.findViewById(R.id.pageContent);
        assertEquals(3, pages.getCurrentItem());
        pages.computeScroll(); // no frames are drawn here: end the pager's scroll as the next frame would
        assertTrue(Host.texts(pages).contains(rules.getString(R.string.rule_four)));
    }

    @Test
    public void aShakePlaysTheSplitAnimationThenShowsNoPrizeAndVibrates() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the activity starts, so it is already present when the
        // activity asks the sensor manager for one.
        sensors.addSensor(accelerometer);
        ShakeActivity shake = host.start(ShakeActivity.class);
        Map<?, ?> sounds = (Map<?, ?>) ReflectionHelpers.getField(shake, "soundPoolMap");
        // Waits until the activity's sound map holds both entries.
        host.waitFor(() -> sounds.size() == 2);
        // Two readings 100 ms apart, the second much larger on x and y, give the listener a sharp
        // change between samples.
        Runnable shakeOnce = () -> {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
            host.later(100);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 9.8f}).build());
        };
        shakeOnce.run();
        // Both halves must be animating as soon as the shake is delivered.
        assertNotNull(shake.findViewById(R.id.upView).getAnimation());
        assertNotNull(shake.findViewById(R.id.downView).getAnimation());
        host.later(2000);
        assertEquals("未中奖", ShadowToast.getTextOfLatestToast());
        // The shadow Vibrator must record a 100 ms vibration.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        host.start(RuleActivity.class); // the shake screen goes to the background and comes back
        host.back();
        // Toasts are counted from here, so the later checks see only new results.
        int toasts = ShadowToast.shownToastCount();
        shakeOnce.run();
        host.later(2000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        shakeOnce.run();
        host.start(RuleActivity.class); // left before the result: none shows while away, and shaking works on return
        host.later(2000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        host.back();
        shakeOnce.run();
        host.later(2000);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }
}
