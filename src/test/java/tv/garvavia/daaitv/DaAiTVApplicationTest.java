/*
 * Checks the application's static services under Robolectric: the singleton and its name, the
 * tablet flag chosen by the screen qualifier, local broadcast delivery, the network state read
 * from ConnectivityManager, and that no instance remains after onTerminate. Each test uses the
 * application that Robolectric creates before the test body runs.
 */
package tv.garvavia.daaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaAiTVApplicationTest {

    @Test
    public void servicesAnswerAfterOnCreate() {
        assertSame(RuntimeEnvironment.getApplication(), DaAiTVApplication.getInstance());
        assertEquals("tv.garvavia.daaitv", DaAiTVApplication.getApplicationName());
        assertFalse(DaAiTVApplication.isTablet());

        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // Register, send and idle gives one delivery; after unregistering, the second send must
        // reach nothing, so the list ends with exactly one "local".
        DaAiTVApplication.registerLocalReceiver(receiver, new IntentFilter("local"));
        DaAiTVApplication.sendLocalBroadcast(new Intent("local"));
        // Delivery goes through the main looper, so the looper must be idled before the received
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        DaAiTVApplication.unregisterLocalReceiver(receiver);
        DaAiTVApplication.sendLocalBroadcast(new Intent("local"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("local"), received);
    }

    @Test
    public void networkConnectedFollowsTheActiveNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Robolectric's default active network counts as connected; a disconnected NetworkInfo,
        // and then no active network at all, must both read as not connected.
        assertTrue(DaAiTVApplication.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(DaAiTVApplication.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(DaAiTVApplication.isNetworkConnected());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOnALargeScreen() {
        assertTrue(DaAiTVApplication.isTablet());
    }

    @Test
    public void noInstanceAfterTerminate() {
        // After onTerminate, getInstance must throw IllegalStateException rather than return the
        // old application.
        RuntimeEnvironment.getApplication().onTerminate();
        assertThrows(IllegalStateException.class, DaAiTVApplication::getInstance);
    }
}
