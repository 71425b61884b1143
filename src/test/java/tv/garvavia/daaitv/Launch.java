/*
 * Runs the app's start-up path end to end under Robolectric and prints what each screen shows
 * instead of asserting. It starts the web stub, builds the activity named by the launcher intent
 * and sends the connectivity broadcast. It then steps the main looper until the splash starts its
 * next activity or the ticks run out. Finally it builds that activity and prints any toast and the
 * URL its web view loaded.
 */
package tv.garvavia.daaitv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.WebStub;
import tv.garvavia.daaitv.activity.VideoEnabledWebView;

/**
 * The start: does Android's part under Robolectric, from the launcher intent to the main screen,
 * and prints what each screen shows. Run it with `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        WebStub.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        System.out.println("Splash: " + splash.getLocalClassName() + ", progress bar "
                + ((ProgressBar) splash.findViewById(R.id.progressbar)).getProgress());

        // Android delivers the sticky connectivity broadcast as the splash registers for it
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent next = null;
        // Each tick advances the looper clock by 100 ms and sleeps 10 ms of real time for work on
        // other threads; 300 ticks cover 30 s of looper time, and ticks 9, 19, 29 and so on print
        // the progress.
        for (int tick = 0; tick < 300 && next == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
            if (tick % 10 == 9) {
                System.out.println("Splash: progress bar "
                        + ((ProgressBar) splash.findViewById(R.id.progressbar)).getProgress());
            }
        }
        // Any alert dialog is reported by printing the error_code_2001 string, not by reading the
        // dialog itself.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("Splash dialog: " + app.getString(R.string.error_code_2001));
        }
        // With no hand-off within the ticks the run stops after printing, without failing.
        if (next == null) {
            System.out.println("Splash: no hand-off");
            return;
        }
        System.out.println("Splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

        // The main screen is built from the exact intent the splash started, flags included.
        Activity main = start(next);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Main toast: " + ShadowToast.getTextOfLatestToast());
        }
        VideoEnabledWebView webView = main.findViewById(R.id.webView);
        System.out.println("Main web view loads: " + shadowOf(webView).getLastLoadedUrl());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // A null component throws NullPointerException here, and asSubclass throws
        // ClassCastException for a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the returned activity
        // is already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
