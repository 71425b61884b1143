/*
 * Tests SplashActivity under Robolectric, started from the launcher intent, with the web stub
 * started before each test and reset afterwards. Time-based tests move the main looper's clock in
 * steps, and tests that wait for the hand-off also sleep real time between steps. Covered are the
 * bouncing progress bar and the wake lock, the margins, the hand-off to MainActivity and the cases
 * that block it, the no-internet dialog, the volume and back keys, and a start from a share link.
 */
package tv.garvavia.daaitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.WebStub;
import tv.garvavia.daaitv.DaAiTVApplication;
import tv.garvavia.daaitv.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startStub() throws Exception {
        WebStub.start();
    }

    @After
    public void restoreStub() throws Exception {
        // Some tests point the stub at another folder or stop it, so the default folder is
        // restored and the stub restarted for the next test.
        WebStub.serveFrom(new File("stubs/www"));
        WebStub.start();
    }

    private ActivityController<SplashActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Advances the clock in 100 ms steps, giving the check's thread real time, until the splash starts an activity. */
    private static Intent advance(SplashActivity splash, long millis) throws InterruptedException {
        // Each pass sleeps 10 ms of real time, then advances the looper 100 ms; for example,
        // millis 10000 gives at most 100 passes, and null means no activity was started in that
        // time.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private void connectivityChange(boolean noConnectivity) {
        // An EXTRA_NO_CONNECTIVITY of true reports offline, false reports online.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
    }

    @Test
    public void startsFromTheLauncherWithTheProgressBar() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertNotNull(launch().get().findViewById(R.id.progressbar));
    }

    @Test
    public void progressBouncesAndWakeLockFollowsResume() {
        ActivityController<SplashActivity> controller = launch();
        ProgressBar bar = controller.get().findViewById(R.id.progressbar);
        List<Integer> seen = new ArrayList<>();
        for (int tick = 0; tick < 21; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            seen.add(bar.getProgress());
        }
        // Progress climbs by 1 each 100 ms up to 9, holds 9 for one more tick, falls to 0, holds 0
        // for one tick, then climbs again.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 1), seen);
        // The wake lock is held while the splash is resumed and released on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void marginsComeFromTheDimensOnResumeAndOnConfigurationChange() {
        ActivityController<SplashActivity> controller = launch();
        ProgressBar bar = controller.get().findViewById(R.id.progressbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        int left = (int) app.getResources().getDimension(R.dimen.splash_progress_left_margin);
        int right = (int) app.getResources().getDimension(R.dimen.splash_progress_right_margin);
        int bottom = (int) app.getResources().getDimension(R.dimen.splash_progress_bottom_margin);
        assertEquals(List.of(left, right, bottom), List.of(params.leftMargin, params.rightMargin, params.bottomMargin));

        // The margins are zeroed before the landscape change, so the second check shows the
        // activity sets them again from the dimens.
        params.setMargins(0, 0, 0, 0);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(List.of(left, right, bottom), List.of(params.leftMargin, params.rightMargin, params.bottomMargin));
    }

    @Test
    public void handsOffToMainActivityOnceOnlineAndFiveSecondsHavePassed() throws Exception {
        // reEntry is set first so the test can show that the hand-off clears it.
        DaAiTVApplication.setReEntry(true);
        SplashActivity splash = launch().get();
        long resumed = SystemClock.uptimeMillis();
        connectivityChange(false);
        Intent next = advance(splash, 10000);

        assertNotNull(next);
        // Even when online from the start, the hand-off comes at least 5000 ms of uptime after
        // resume, and starts MainActivity with CLEAR_TOP and SINGLE_TOP as its only flags.
        assertTrue(SystemClock.uptimeMillis() - resumed >= 5000);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertFalse(DaAiTVApplication.isReEntry());
    }

    @Test
    public void noHandOffWithoutA200() throws Exception {
        SplashActivity splash = launch().get();
        // Three cases block the hand-off, each watched for 6 s: reported offline, the stub serving
        // from a missing folder, and the stub stopped.
        connectivityChange(true);
        assertNull(advance(splash, 6000));

        WebStub.serveFrom(new File("target/no-such-folder"));
        connectivityChange(false);
        assertNull(advance(splash, 6000));

        WebStub.stop();
        connectivityChange(false);
        assertNull(advance(splash, 6000));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noInternetDialogThirtySecondsAfterResume() {
        SplashActivity splash = launch().get();
        // At 29.9 s there is no dialog. The next 100 ms reaches 30 s and shows the error_code_2001
        // dialog, whose neutral exit button finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29900));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_code_2001), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.error_code_2001_detail), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void volumeKeysChangeTheMusicStreamAndBackStays() {
        SplashActivity splash = launch().get();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting from volume 5, up gives 6 and down returns to 5 on the music stream, and each
        // key reports itself handled.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The splash ignores back and keeps running.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }

    @Test
    public void shareLinkStartsTheSplashAsUsual() {
        // A VIEW intent carrying a share link still shows the splash as usual, without finishing
        // it.
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.daai.tv/share?type=vod&channel=1&daaiid=42"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, share).setup().get();
        assertNotNull(splash.findViewById(R.id.progressbar));
        assertFalse(splash.isFinishing());
    }
}
