package com.solrolio.caixiangji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolio.caixiangji.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens the launcher activity with its Application as the device does, lets the
 * splash pass, saves a screenshot of each screen to target/screens/ and prints its texts. Its name
 * keeps it out of the normal test run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.start(MainActivity.class);
        show(host.next(), "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.idle();
        Activity guide = host.next();
        if (guide != null) {
            show(guide, "2-guide");
            ((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(2);
            host.idle();
            guide.findViewById(R.id.whats_new_start_btn).performClick();
            host.idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.idle();
        show(host.top(), "3-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : Host.texts(root)) {
            System.out.println("  " + text);
        }
    }
}
