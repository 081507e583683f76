/*
 * Starts the manifest's launcher activity, then keeps building whichever activity the current
 * screen asked to start, recording each class, until no new start appears for 1.5 s of wall time.
 * The main looper's clock is advanced in steps meanwhile, so delayed posts and server replies are
 * delivered. It prints the final screen's visible texts and checks that the path went through
 * GuidActivity and SplashActivity to LoginPasswordActivity with a device id stored.
 */
package com.peltelix.sangel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.ui.activity.GuidActivity;
import com.peltelix.sangel.ui.activity.LoginPasswordActivity;
import com.peltelix.sangel.ui.activity.SplashActivity;
import com.peltelix.sangel.util.DeviceInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as a user would: the web API stand-in, then the MAIN/LAUNCHER activity of the
 * manifest under Robolectric, following each screen it opens until one stays; prints the screen reached.
 * Run alone: mvn -B test -Dtest=LaunchProgramTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchProgramTest {

    @Test
    public void launcherReachesLoginThroughSplash() throws Exception {
        // startServer returns the server's base address, printed only for the run log.
        String base = TestSupport.startServer();
        System.out.println("[launch] web API stand-in at " + base);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        List<Class<?>> path = new ArrayList<>();
        Activity screen = open(launch, path);
        // idleSince resets whenever a screen opens, so the quiet period counts from the last
        // start: a screen started 1.2 s in restarts the 1.5 s wait.
        long idleSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - idleSince < 1500) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = open(next, path);
                idleSince = System.currentTimeMillis();
            } else {
                // the app's own clock runs on; replies from the stand-in arrive on the main looper
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(20);
            }
        }
        System.out.println("[launch] screen reached: " + screen.getClass().getName());
        System.out.println("[launch] it shows: " + texts(screen.getWindow().getDecorView(), new ArrayList<String>()));

        assertEquals(GuidActivity.class, path.get(0));
        assertEquals(SplashActivity.class, path.get(1));
        assertTrue(screen instanceof LoginPasswordActivity);
        // A non-empty device id shows the launch path stored one before login.
        assertTrue(DeviceInfo.getDeviceId(screen).length() > 0);
    }

    private static Activity open(Intent intent, List<Class<?>> path) throws ClassNotFoundException {
        // The class is recorded before the activity is built, so the path keeps the order of start
        // requests.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        path.add(cls);
        System.out.println("[launch] opens " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static List<String> texts(View view, List<String> into) {
        // Hidden views and their whole subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        // EditText is checked before TextView because it is a subclass; it is listed by its hint
        // in brackets instead of its text.
        if (view instanceof EditText) {
            into.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
