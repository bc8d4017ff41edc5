package com.solrolio.caixiangji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.server.ShopServer;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import cn.refactor.lib.colordialog.ColorDialog;

import org.json.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: opens the activities the app starts, as the device does (the one started last on
 * top, the one below stopped, results handed back when the top one finishes), and idles the main
 * looper while the stand-in server, started once for the whole run, answers. Used as a rule.
 */
public class Host extends ExternalResource {
    private static ShopServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public Host() {
        server();
    }

    /** Closes what the test left open, so that its timers draw nothing in the next test. */
    @Override
    protected void after() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        requestCodes.clear();
    }

    /** The stand-in server shared by the whole run; the app's setting points at it. */
    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("caixiangji.server", server.base());
        }
        return server;
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        return (T) open(intent.setClass(RuntimeEnvironment.getApplication(), cls), -1);
    }

    /** The activity on top. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Opens the activity that was started last and returns it, or null when none was started. */
    public Activity next() {
        idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.IntentForResult request = shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
            if (request != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return open(request.intent, request.requestCode);
            }
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent, -1);
    }

    /** Presses back on the top activity, then closes what finished. */
    public void back() {
        top().onBackPressed();
        idle();
    }

    /** Idles the main looper and closes finished activities, handing their results back. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                close(i);
            }
        }
    }

    /** Idles until the condition holds (the stand-in server answers on other threads). */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the app's setting pointing at a port where no server listens, then points it back. */
    public void offline(Runnable steps) {
        System.setProperty("caixiangji.server", "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            System.setProperty("caixiangji.server", server.base());
        }
    }

    /** Lets ms of the main looper's clock pass (delayed posts run), then idles. */
    public void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    /** Taps the row at position of a list or grid. */
    public static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Logs in an account of the stand-in server as a saved login does (MyInfoBean filled). */
    public static void login(String aid) {
        MyInfoBean me = new MyInfoBean();
        me.setAccoutid(aid);
        me.setAccount(server().data.account(aid).optString("account"));
        me.setLogin(true);
        MyInfoBean.setMyInfoBean(me);
    }

    /** Posts a request as the screens do (HttpRequestUtil, OkHttpClientManager) and waits for the answer. */
    public JSONObject post(String url, String... keysAndValues) throws Exception {
        HttpRequestUtil request = new HttpRequestUtil();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.set(keysAndValues[i], keysAndValues[i + 1]);
        }
        return post(url, request.encrypt());
    }

    /** Posts encrypted params and waits for the answer ({} when the request fails). */
    public JSONObject post(String url, HashMap<String, String> params) throws Exception {
        String[] answer = new String[1];
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                answer[0] = "{}";
            }

            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /** The ColorDialog on screen, or null. */
    public static ColorDialog colorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ColorDialog && dialog.isShowing()) {
                return (ColorDialog) dialog;
            }
        }
        return null;
    }

    /** Taps each TextView (buttons too) under root that shows text. */
    public static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Drags a view by dy pixels (down when positive), as a finger does, in small moves. */
    public void drag(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** The texts of the TextViews (buttons too) shown on screen under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.isAttachedToWindow() && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private Activity open(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        return controller.get();
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == stack.size();
        controller.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!below.get().isFinishing()) {
                below.restart().resume();
            }
        }
    }
}
