/*
 * Robolectric tests of the coupon screen, each run against the shared ShopServer that the Host
 * rule starts. Each test logs an account in, starts TicketActivity and waits until both the makeup
 * and the discount fragment have answered. The helpers find a fragment's view by its class and
 * read row texts straight from the list adapters. The third test adds cards to the server's shared
 * data before opening, so they are already there when the screen makes its first request. Expected
 * dates are built from today's date, so the assertions hold on any day.
 */
package com.solrolio.caixiangji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.activity.StoreTicketActivity;
import com.solrolio.caixiangji.activity.TicketActivity;
import com.solrolio.caixiangji.fragment.DiscountTicketFragment;
import com.solrolio.caixiangji.fragment.MakeupTicketFragment;
import com.solrolio.caixiangji.server.ShopData;
import com.solrolio.caixiangji.server.ShopServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Jobs 53-54: the coupon tabs with current and history lists, a discount coupon's page. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    @Rule
    public final Host host = new Host();
    /**
     * The server's data object, shared by every test in the run; writes to it are done inside
     * synchronized blocks on it.
     */
    private final ShopData data = Host.server().data;
    private TicketActivity tickets;

    /** Opens the coupons of a logged-in account and waits until both tabs have their answer. */
    private void open(String aid) {
        Host.login(aid);
        tickets = host.start(TicketActivity.class);
        // Both tabs load independently, so the test waits for both before asserting; an earlier
        // check could see a list that has no adapter yet.
        host.waitFor(() -> loaded(MakeupTicketFragment.class) && loaded(DiscountTicketFragment.class));
    }

    private boolean loaded(Class<? extends Fragment> cls) {
        View page = page(cls);
        // A tab counts as answered when its empty-state text is visible or its current list has an
        // adapter; the history list is not checked here.
        return page.findViewById(R.id.tvNoe).getVisibility() == View.VISIBLE || list(cls, R.id.lvTicket).getAdapter() != null;
    }

    private View page(Class<? extends Fragment> cls) {
        for (Fragment fragment : tickets.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test, naming the class, when no fragment of that class is in the manager.
        throw new AssertionError(cls);
    }

    private ListView list(Class<? extends Fragment> cls, int id) {
        return (ListView) page(cls).findViewById(id);
    }

    /** The text of the view field in each row of a list. */
    private List<String> rows(Class<? extends Fragment> cls, int id, int field) {
        ListView list = list(cls, id);
        List<String> texts = new ArrayList<>();
        // The adapter is checked on each pass, so a list that has no adapter yields an empty
        // result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row, so rows that
            // are off screen are read too.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText().toString());
        }
        return texts;
    }

    private static String days(int from, int to) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // Offsets are in days from today; for example, days(-10, 20) gives the date ten days ago
        // and the date twenty days ahead, both as yyyy.MM.dd, joined by "~".
        return format.format(LocalDate.now().plusDays(from)) + "~" + format.format(LocalDate.now().plusDays(to));
    }

    @Test
    public void couponsShowMakeupAndDiscountTabsWithCurrentAndHistoryListsOrEmptyStates() {
        open("1");
        TabLayout tabs = (TabLayout) tickets.findViewById(R.id.tabItem);
        assertEquals("彩妆券", tabs.getTabAt(0).getText().toString());
        assertEquals(2, list(MakeupTicketFragment.class, R.id.lvTicket).getCount());
        assertEquals(2, list(MakeupTicketFragment.class, R.id.lvTicketHistory).getCount());
        assertEquals(days(-10, 20), rows(MakeupTicketFragment.class, R.id.lvTicket, R.id.tvTime).get(0));
        // The second makeup coupon's range is looked for among all visible texts rather than in a
        // particular row.
        assertTrue(Host.texts(tickets.getWindow().getDecorView()).contains(days(-2, 28)));

        tabs.getTabAt(1).select();
        // Advances the main looper's clock by one second so the delayed work from the tab
        // selection runs.
        host.later(1000);
        View screen = tickets.getWindow().getDecorView();
        // a frame lets the pager's scroll to the tab run
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Host.texts keeps only views with a visible rectangle, so finding these texts shows that
        // the discount page is the one on screen.
        assertTrue(Host.texts(screen).containsAll(List.of("全场八五折券", "8.5", days(-5, 25), "面膜专区九折券")));
        assertEquals(List.of("香水八折券", "会员七五折券"), rows(DiscountTicketFragment.class, R.id.lvTicketHistory, R.id.tvName));
        assertEquals(days(-45, -15), rows(DiscountTicketFragment.class, R.id.lvTicketHistory, R.id.tvTime).get(1));

        // A fresh account with no coupons, so every list in both tabs should show its empty state.
        open(account());
        for (Class<? extends Fragment> cls : List.of(MakeupTicketFragment.class, DiscountTicketFragment.class)) {
            assertEquals(View.VISIBLE, page(cls).findViewById(R.id.tvNoe).getVisibility());
            assertEquals(View.VISIBLE, page(cls).findViewById(R.id.tvHisNoe).getVisibility());
        }
        assertTrue(Host.texts(tickets.getWindow().getDecorView()).contains("暂无可用优惠券"));
    }

    @Test
    public void aUsableDiscountCouponOpensStoreTicketShowingIt() {
        open("1");
        // Row 1 is the second current discount coupon; the detail page is expected to show its
        // name, its discount and its date range.
        Host.click(list(DiscountTicketFragment.class, R.id.lvTicket), 1);
        Activity store = host.next();
        assertTrue(store instanceof StoreTicketActivity);
        assertTrue(Host.texts(store.getWindow().getDecorView()).containsAll(List.of("代金券详情", "面膜专区九折券", "9.0", days(-1, 14))));
    }

    @Test
    public void aCouponIsCurrentOnlyWhileUnusedAndNotPastItsEndDay() {
        String aid = account();
        synchronized (data) {
            // With start at -30 in card(): an end of 0 and status 0 stays current through today, a
            // card with status 1 is history whatever its end, and an end of -1 is history because
            // it is past its last day.
            data.cards.add(card(aid, "今天到期券", 1, 0, 0));
            data.cards.add(card(aid, "已用折扣券", 1, 5, 1));
            data.cards.add(card(aid, "昨天到期券", 1, -1, 0));
            // Type 2 puts this card under the makeup tab, which is why that tab's current list is
            // empty and its history list has one row.
            data.cards.add(card(aid, "已用满减券", 2, 5, 1));
        }
        open(aid);
        assertEquals(List.of("今天到期券"), rows(DiscountTicketFragment.class, R.id.lvTicket, R.id.tvName));
        assertEquals(List.of("已用折扣券", "昨天到期券"), rows(DiscountTicketFragment.class, R.id.lvTicketHistory, R.id.tvName));
        assertEquals(View.VISIBLE, page(MakeupTicketFragment.class).findViewById(R.id.tvNoe).getVisibility());
        assertEquals(1, list(MakeupTicketFragment.class, R.id.lvTicketHistory).getCount());

        Host.click(list(DiscountTicketFragment.class, R.id.lvTicketHistory), 0);
        // Tapping a history coupon starts nothing, so next() returns null.
        assertNull(host.next());
    }

    /** A new account of the server's, with no coupons. */
    private String account() {
        // The nanoTime suffix gives each call a different account id within the run.
        String aid = "c" + System.nanoTime();
        synchronized (data) {
            data.accounts.add(ShopServer.json("accoutid", aid, "account", aid));
        }
        return aid;
    }

    private static org.json.JSONObject card(String aid, String name, int type, int end, int status) {
        // Every card has the same id and cardid; only the owner, name, type, end offset and status
        // differ between the cards the tests add.
        return ShopServer.json("aid", aid, "id", 700, "cardid", "T700", "img", "card-700", "name", name, "type", type,
                "discount", 9.5, "leastcost", 100, "reducecost", 20, "start", -30, "end", end, "status", status);
    }
}
