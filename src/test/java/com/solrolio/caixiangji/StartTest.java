/*
 * Robolectric tests of start-up: what the Application sets up, the splash and first-run guide, the
 * double back press that closes every activity, and the home title bar buttons. Each test resets
 * MyInfoBean first, and tests set the first-run flag and login state themselves where they depend
 * on them; home() is the shared way past the splash.
 */
package com.solrolio.caixiangji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.SystemDb;
import com.solrolio.caixiangji.activity.BootActivity;
import com.solrolio.caixiangji.activity.CartActivity;
import com.solrolio.caixiangji.activity.GuideActivity;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.PersonActivity;

import cn.jpush.android.api.JPushInterface;
import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-5: start, splash, guide, double back, the home title bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh profile bean per test keeps a login set in one test, as in the title bar test,
        // out of the others.
        MyInfoBean.setMyInfoBean(new MyInfoBean());
    }

    /** Opens the home screen and lets the splash pass; returns it. */
    private MainActivity home() {
        MainActivity main = host.start(MainActivity.class);
        // host.next takes the splash that MainActivity opens, and two seconds of main-looper time
        // let it finish before the rest is idled.
        host.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.idle();
        return main;
    }

    @Test
    public void startSetsUpTheAppAndShowsFourTabsWithRobBuySelected() {
        // These are checked before any activity starts, so they test work done by the Application
        // itself.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Unicorn.isServiceAvailable());
        assertFalse(JPushInterface.isPushStopped(app));
        MainActivity main = host.start(MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        String[] titles = app.getResources().getStringArray(R.array.activity_type);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Tab 1, the second, must be selected, and the pager must show the same page.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pageContent)).getCurrentItem());
    }

    @Test
    public void pushFollowsTheLastSystemDbRowAtTheNextStart() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Two rows are added; only the last one, with push off, is expected to count.
        realm.createObject(SystemDb.class).setPush(true);
        realm.createObject(SystemDb.class).setPush(false);
        realm.commitTransaction();
        // Running onCreate again acts as the next start and makes the app read the rows again.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(JPushInterface.isPushStopped(app));

        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(SystemDb.class).setPush(true);
        realm.commitTransaction();
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void splashIsFullScreenForTwoSecondsThenOpensTheGuideOnFirstRunOnly() {
        host.start(MainActivity.class);
        Activity boot = host.next();
        assertTrue(boot instanceof BootActivity);
        // The window flags must include FLAG_FULLSCREEN.
        assertTrue((boot.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // After 1000 ms the splash is still open and after 2000 ms it is finishing, so its delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(boot.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(boot.isFinishing());
        assertTrue(host.next() instanceof GuideActivity);

        // commit writes synchronously, so the next splash already reads isFirstRun as false and
        // opens no guide.
        app.getSharedPreferences("caixiangji", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        host.start(BootActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.idle();
        assertNull(host.next());
    }

    @Test
    public void guideHasThreePagesAndItsStartButtonEndsTheFirstRun() {
        GuideActivity guide = host.start(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        host.idle();
        // Once page 2 is current, the third indicator must show the page_now image.
        assertEquals(shadowOf(guide.getDrawable(R.mipmap.page_now)).getCreatedFromResId(),
                shadowOf(((android.widget.ImageView) guide.findViewById(R.id.page2)).getDrawable()).getCreatedFromResId());
        guide.findViewById(R.id.whats_new_start_btn).performClick();
        assertTrue(guide.isFinishing());
        // Because the read defaults to true, false is seen only if the click stored it.
        assertFalse(app.getSharedPreferences("caixiangji", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryActivity() {
        // Person is opened first, so the double back press must also finish an activity other than
        // the home screen.
        Activity person = host.start(PersonActivity.class);
        MainActivity main = home();
        main.onBackPressed();
        assertEquals(app.getString(R.string.double_click_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms passes the two-second window, so the next press counts as a first press again
        // and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(person.isFinishing());
    }

    @Test
    public void titleBarOpensPersonAndTheCartOrLoginFirst() {
        MainActivity main = home();
        main.findViewById(R.id.vRight).performClick();
        assertTrue(host.next() instanceof PersonActivity);
        host.top().finish();
        host.idle();

        // While logged out, the cart button opens login first; a RESULT_OK from login then leads
        // on to the cart.
        main.findViewById(R.id.ivCart).performClick();
        Activity login = host.next();
        assertTrue(login instanceof LoginActivity);
        login.setResult(Activity.RESULT_OK);
        login.finish();
        host.idle();
        assertTrue(host.next() instanceof CartActivity);
        host.top().finish();
        host.idle();

        // Once logged in, the same button must go straight to the cart.
        MyInfoBean.getInstance().setLogin(true);
        main.findViewById(R.id.ivCart).performClick();
        assertTrue(host.next() instanceof CartActivity);
    }
}
