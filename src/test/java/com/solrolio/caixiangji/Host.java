package com.solrolio.caixiangji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: opens the activities the app starts, as the device does (the one started last on
 * top, the one below stopped, results handed back when the top one finishes), and idles the main
 * looper while the stand-in server answers.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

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

    /** The texts of the shown TextViews (buttons too) under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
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
