/*
 * Robolectric tests of the request layer, the home screen's four tabs and the screens those tabs
 * open, all run against the shared ShopServer. Most tests start MainActivity through home(), find
 * a tab's fragment by its class and wait until the adapter count matches the server's seed data.
 * Paging is driven by dragging the refresh layout: dragging up loads more, dragging down
 * refreshes. After each drag the looper clock is advanced so the delayed work runs. Failure cases
 * run inside Host.offline, and tests that change the server's seed data put the old value back in
 * a finally block so that later tests see it unchanged.
 */
package com.solrolio.caixiangji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.activity.AdsActivity;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.activity.RobBuyDetailActivity;
import com.solrolio.caixiangji.activity.ShareActivity;
import com.solrolio.caixiangji.activity.ShareBuyDetailActivity;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.fragment.RobBuyFragment;
import com.solrolio.caixiangji.fragment.ShareBuyFragment;
import com.solrolio.caixiangji.fragment.TicketBuyFragment;
import com.solrolio.caixiangji.fragment.TodayBuyFragment;
import com.solrolio.caixiangji.server.ShopServer;
import com.solrolio.caixiangji.ui.mageIndicatorView.ImageIndicatorView;
import com.solrolio.caixiangji.util.DesUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;

import cn.refactor.lib.colordialog.ColorDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/** Jobs 6-14: requests, the four home tabs, rob-buy detail, share-buy detail, ads, version check. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    @Rule
    public final Host host = new Host();
    /**
     * One server instance for the whole run; tests read and change its seed data directly.
     */
    private final ShopServer server = Host.server();
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test starts logged out with an empty MyInfoBean; tests that need an account call
        // Host.login.
        MyInfoBean.setMyInfoBean(new MyInfoBean());
    }

    private MainActivity home() {
        main = host.start(MainActivity.class);
        // Idles and opens whatever MainActivity started while launching; if it started nothing,
        // next() returns null and nothing is opened.
        host.next();
        return main;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(Class<T> cls) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(cls);
    }

    private static AdapterView<?> list(Fragment fragment, int id) {
        return (AdapterView<?>) fragment.getView().findViewById(id);
    }

    /** Drags the tab's refresh layout with the server unreachable and waits for the failures' toasts. */
    private void dragFailing(Fragment fragment, int failures, float... dys) {
        // The count is taken first, so the wait below expects exactly the given number of new
        // toasts, one for each failed request.
        int toasts = ShadowToast.shownToastCount();
        host.offline(() -> {
            for (float dy : dys) {
                host.drag(fragment.getView().findViewById(R.id.refreshLayout), dy);
            }
            // Advances the looper clock two seconds so the work the drags scheduled with a delay
            // runs before the wait.
            host.later(2000);
            host.waitFor(() -> ShadowToast.shownToastCount() == toasts + failures);
        });
    }

    @Test
    public void requestsAreEncryptedAnsweredAndAnUnreachableServerGivesTheErrorToast() throws Exception {
        // Goes through the same encryption and client the screens use; code 0 marks success, and
        // the answer is expected to hold two poster images.
        HttpResultUtil result = new HttpResultUtil(host.post(Server.SITE_GET_POSTER, "keyid", "2").toString());
        assertEquals(0, result.getCode());
        assertEquals(2, result.getJSONArrayByKey("imgList").length());
        // A body that is not JSON, such as a gateway error page, must give a nonzero code.
        assertTrue(new HttpResultUtil("<html>502 Bad Gateway</html>").getCode() != 0);

        host.offline(() -> {
            home();
            host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog must close after the failure as well as the error toast being
            // shown.
            host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void theServerRefusesAForeignKeyAndEndsPagingWithAnEmptyPage() throws Exception {
        // The key is encrypted with the secret taken from the environment, but its content is not
        // one the server accepts, so the answer code is 1.
        String foreign = DesUtil.encryptDES("ffffffffffffffffffffffffffffffffgagbgcgd", System.getenv("CAIXIANGJI_APP_SECRET"));
        HashMap<String, String> params = new HashMap<>();
        params.put("key", foreign.replaceAll("\\+", "@"));
        params.put("value", DesUtil.encryptDES("{\"pageno\":\"1\"}", "abcd0000").replaceAll("\\+", "@"));
        assertEquals(1, host.post(Server.SITE_ACTIVITY_TODAY, params).getInt("code"));

        // Six goods are paged as four then two; the empty third page is what ends paging.
        assertEquals(4, page(Server.SITE_ACTIVITY_TODAY, "1").getJSONArray("activeGoodsList").length());
        assertEquals(2, page(Server.SITE_ACTIVITY_TODAY, "2").getJSONArray("activeGoodsList").length());
        assertEquals(0, page(Server.SITE_ACTIVITY_TODAY, "3").getJSONArray("activeGoodsList").length());
    }

    /**
     * Builds the request through HttpRequestUtil and its encrypt step, as the screens do.
     */
    private JSONObject page(String url, String pageno) throws Exception {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("pageno", pageno);
        return host.post(url, request.encrypt());
    }

    @Test
    public void todayTabShowsBannerAndPagedGoodsWithCountdownsAndOpensThem() throws Exception {
        home();
        TodayBuyFragment today = tab(TodayBuyFragment.class);
        AdapterView<?> grid = list(today, R.id.gvProduct);
        ImageIndicatorView banner = (ImageIndicatorView) today.getView().findViewById(R.id.topView);
        // The grid's count is two more than the number of goods, and goods start at position 2;
        // four goods is the first page.
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 4 && banner.getChildCount() > 0);
        View cell = grid.getAdapter().getView(2, null, grid);
        assertTrue(Host.texts(cell).contains("保湿补水面膜 10片"));
        String countdown = ((TextView) cell.findViewById(R.id.tvEndTime)).getText().toString();
        assertTrue(countdown, countdown.startsWith("距结束还剩01天05时"));
        // Waiting for the text of cell 2 to change shows that the countdown timer updates the
        // cells.
        host.waitFor(() -> !countdown.equals(((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tvEndTime)).getText().toString()));

        // A negative dy starts the drag near the bottom and moves up, which loads page 2: four
        // goods plus two gives six.
        host.drag(today.getView().findViewById(R.id.refreshLayout), -400);
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 6);
        // Two downward drags are made to refresh; the list should be back to page 1's four goods.
        host.drag(today.getView().findViewById(R.id.refreshLayout), 1000);
        host.drag(today.getView().findViewById(R.id.refreshLayout), 400);
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 4);

        // Position 3 is the second good, so the product page is expected to receive id 102.
        Host.click(grid, 3);
        Activity product = host.next();
        assertTrue(product instanceof ProductDetailActivity);
        assertEquals("102", product.getIntent().getStringExtra("id"));
        host.back();
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(host.next() instanceof AdsActivity);
        host.back();
        // Load more must still work after returning from the other screens.
        host.drag(today.getView().findViewById(R.id.refreshLayout), -400);
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 6);

        main.finish();
        host.idle();
        Thread.sleep(200); // a tick already running when the timer was cancelled still lands
        host.idle();
        // Text read after the timer stopped; it must be the same after another 1.5 seconds have
        // passed.
        String stopped = ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tvEndTime)).getText().toString();
        Thread.sleep(1500);
        host.idle();
        assertEquals(stopped, ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tvEndTime)).getText().toString());
    }

    @Test
    public void robBuyTabShowsPagedAreasThatOpenTheirDetail() {
        home();
        RobBuyFragment rob = tab(RobBuyFragment.class);
        AdapterView<?> areas = list(rob, R.id.lvProduct);
        // One header row plus four areas; loading more brings the fifth area.
        host.waitFor(() -> areas.getAdapter().getCount() == 1 + 4);
        host.drag(rob.getView().findViewById(R.id.refreshLayout), -400);
        host.later(2000);
        host.waitFor(() -> areas.getAdapter().getCount() == 1 + 5);
        assertTrue(Host.texts(areas.getAdapter().getView(1, null, areas)).contains("彩妆狂欢"));
        Host.click(areas, 1);
        Activity detail = host.next();
        assertTrue(detail instanceof RobBuyDetailActivity);
        host.back();
        // Both offline drags fail with a toast each, and afterwards only the header row remains.
        dragFailing(rob, 2, 1000, 400);
        assertEquals(1, areas.getCount());
    }

    @Test
    public void robBuyDetailPagesTheAreaGoodsUnderItsCountdownAndShowsAnEmptyArea() {
        Intent intent = new Intent().putExtra("id", "21").putExtra("title", "彩妆狂欢");
        RobBuyDetailActivity detail = host.start(RobBuyDetailActivity.class, intent);
        AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gvProduct);
        host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 + 4);
        // The area's countdown appears above the grid, not in the cells.
        host.waitFor(() -> ((TextView) detail.findViewById(R.id.tvEndTime)).getText().toString().startsWith("距结束还剩02天"));
        host.drag(detail.findViewById(R.id.refreshLayout), -400);
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 5);
        host.drag(detail.findViewById(R.id.refreshLayout), 1000);
        host.drag(detail.findViewById(R.id.refreshLayout), 400);
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 4);
        host.drag(detail.findViewById(R.id.refreshLayout), -400); // after a refresh, load more asks for page 2 again
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 5);
        Host.click(grid, 2);
        Activity product = host.next();
        assertEquals("107", product.getIntent().getStringExtra("id"));
        host.back();
        host.drag(detail.findViewById(R.id.refreshLayout), 1000);
        host.drag(detail.findViewById(R.id.refreshLayout), 400);
        host.back(); // left before the refresh's reply: no new countdown timer starts
        host.later(2000);
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 4);
        // The timer field is read by reflection; it stays null because the reply came after the
        // screen was left.
        assertNull(ReflectionHelpers.getField(detail, "timer"));

        RobBuyDetailActivity empty = host.start(RobBuyDetailActivity.class, new Intent().putExtra("id", "25").putExtra("title", "敬请期待"));
        // Area 25 has no goods, so the empty text must become visible.
        host.waitFor(() -> empty.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareBuyRowsShowTiersAndShareOrBuyOnlyAfterSharing() throws Exception {
        home();
        ShareBuyFragment share = tab(ShareBuyFragment.class);
        AdapterView<?> rows = list(share, R.id.lvProduct);
        // The seed data gives three share-buy rows.
        host.waitFor(() -> rows.getAdapter().getCount() == 3);
        View sharing = rows.getAdapter().getView(0, null, rows);
        assertTrue(Host.texts(sharing).toString(), Host.texts(sharing).contains("分享剩3天"));
        assertTrue(Host.texts(sharing).contains("¥149.00"));
        // Row 0's view is passed back in as the recycled view, so a row that was reused must drop
        // the share button once its sharing period has ended.
        View ended = rows.getAdapter().getView(2, rows.getAdapter().getView(0, null, rows), rows); // a recycled row
        assertTrue(Host.texts(ended).contains("分享购已结束") && !Host.texts(ended).contains("去分享"));

        sharing.findViewById(R.id.tvBuy).performClick();
        // While logged out, the buy button opens the login screen; finishing that screen and
        // idling closes it.
        assertTrue(host.next() instanceof LoginActivity);
        host.top().finish();
        host.idle();

        Host.login("1");
        sharing.findViewById(R.id.tvBuy).performClick();
        assertTrue(host.next() instanceof ShareActivity);
        host.top().finish();
        host.idle();

        View buying = rows.getAdapter().getView(1, null, rows);
        buying.findViewById(R.id.tvBuy).performClick();
        // Row 1 can only be bought after sharing, so it shows the share_not toast.
        assertEquals(main.getString(R.string.share_not), ShadowToast.getTextOfLatestToast());
        // Records that account 1 has shared product 114; after a refresh, the same button opens
        // that product.
        server.data.shared.add("1:114");
        host.drag(share.getView().findViewById(R.id.refreshLayout), 400);
        host.later(2000);
        host.waitFor(() -> rows.getAdapter().getCount() == 3);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tvBuy).performClick();
        Activity product = host.next();
        assertTrue(product instanceof ProductDetailActivity);
        assertEquals("114", product.getIntent().getStringExtra("id"));
        host.back();

        Host.click(rows, 0);
        assertTrue(host.next() instanceof ShareBuyDetailActivity);
        host.back();
        JSONArray shares = server.data.seed.getJSONArray("shares");
        // Appends copies of the first two shares, so that there are enough rows for a second page.
        server.data.seed.put("shares", new JSONArray(shares.toString()).put(shares.get(0)).put(shares.get(1)));
        try {
            // Load more while offline fails once; back online, it grows the list from three rows
            // to four.
            dragFailing(share, 1, -400);
            host.drag(share.getView().findViewById(R.id.refreshLayout), -400);
            host.later(2000);
            host.waitFor(() -> rows.getAdapter().getCount() == 4);
            // An offline refresh with two drags is expected to give one failure toast and leave
            // the list empty.
            dragFailing(share, 1, 1000, 400);
            assertEquals(0, rows.getCount());
        } finally {
            server.data.seed.put("shares", shares);
        }
    }

    @Test
    public void shareBuyDetailShowsItsPageAndSharesAfterLogin() {
        home();
        ShareBuyFragment share = tab(ShareBuyFragment.class);
        AdapterView<?> rows = list(share, R.id.lvProduct);
        host.waitFor(() -> rows.getAdapter().getCount() == 3);
        Host.click(rows, 0);
        Activity detail = host.next();
        WebView page = (WebView) detail.findViewById(R.id.wvSharebuyDetail);
        // The detail screen loads the server's share page, built from the row's data.
        assertEquals(server.base() + "page/share-31-1", shadowOf(page).getLastLoadedUrl());
        detail.findViewById(R.id.vRight).performClick();
        assertTrue(host.next() instanceof LoginActivity);
        host.top().finish();
        host.idle();
        Host.login("1");
        detail.findViewById(R.id.vRight).performClick();
        assertTrue(host.next() instanceof ShareActivity);
        host.back();

        Host.click(rows, 2);
        // Row 2's sharing has ended, so its detail screen hides the share button.
        assertEquals(View.GONE, host.next().findViewById(R.id.vRight).getVisibility());
    }

    @Test
    public void ticketTabShowsBannerAndCardGoodsThatOpenTheProduct() throws Exception {
        home();
        TicketBuyFragment ticket = tab(TicketBuyFragment.class);
        AdapterView<?> grid = list(ticket, R.id.gvProduct);
        ImageIndicatorView banner = (ImageIndicatorView) ticket.getView().findViewById(R.id.topView);
        // Two extra cells plus the card's two goods.
        host.waitFor(() -> grid.getAdapter().getCount() == 2 + 2 && banner.getChildCount() > 0);
        assertTrue(Host.texts(grid.getAdapter().getView(3, null, grid)).contains("五十元彩妆卡"));
        Host.click(grid, 3);
        assertEquals("117", host.next().getIntent().getStringExtra("id"));
        host.back();
        JSONObject card = server.data.seed.getJSONObject("card");
        JSONArray goods = card.getJSONArray("goods");
        // With five goods, load more fails once offline; back online, the grid shows three goods.
        card.put("goods", new JSONArray("[\"116\", \"117\", \"101\", \"102\", \"103\"]"));
        try {
            dragFailing(ticket, 1, -400);
            host.drag(ticket.getView().findViewById(R.id.refreshLayout), -400);
            host.later(2000);
            host.waitFor(() -> grid.getAdapter().getCount() == 2 + 3);
            dragFailing(ticket, 2, 1000, 400);
            // An offline refresh fails twice and leaves only the two extra cells.
            assertEquals(2, grid.getCount());
        } finally {
            card.put("goods", goods);
        }
    }

    @Test
    public void adsOpensTheBannersPage() {
        AdsActivity ads = host.start(AdsActivity.class, new Intent().putExtra("data", server.base() + "page/today-1"));
        // The screen loads the URL passed in its "data" extra.
        assertEquals(server.base() + "page/today-1", shadowOf((WebView) ads.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdateAndDownloadsIt() throws Exception {
        // The seed's version object is changed in place and reset in the finally block.
        JSONObject version = server.data.seed.getJSONObject("version");
        home();
        AdapterView<?> areas = list(tab(RobBuyFragment.class), R.id.lvProduct);
        host.waitFor(() -> areas.getAdapter().getCount() > 1);
        host.later(500);
        // With the seed version, no update dialog appears, even after half a second more of looper
        // time.
        assertNull(Host.colorDialog());
        version.put("versionname", "1.1.0");
        // Reports external storage as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            home();
            host.waitFor(() -> Host.colorDialog() != null);
            ColorDialog dialog = Host.colorDialog();
            assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.app_update_sure)));
            Host.clickText(dialog.getWindow().getDecorView(), main.getString(R.string.app_update_sure));
            Intent[] install = new Intent[1];
            host.waitFor(() -> {
                Intent next = shadowOf(main).getNextStartedActivity();
                // Polls for started activities and keeps the first VIEW intent found; the
                // one-element array lets the lambda assign it.
                install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(new File(install[0].getData().getPath()).length() > 0);
            // The downloaded package must not be empty and must sit under the app's external files
            // directory.
            assertTrue(install[0].getData().getPath().startsWith(main.getExternalFilesDir(null).getPath()));
        } finally {
            version.put("versionname", "1.0.1");
        }
    }
}
