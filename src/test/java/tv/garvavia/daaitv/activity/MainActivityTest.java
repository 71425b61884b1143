/*
 * Tests MainActivity under Robolectric on a device set up as a phone unless a test turns on a TV
 * sign. It finds the activity's web view by R.id.webView and, through Robolectric's WebView
 * shadow, reads the last loaded URL, the clients, the download listener, the history and the
 * JavaScript interface, then calls those clients directly. Covered are the choice of web app URL,
 * the loading dialog, error pages, request interception, full screen video, downloads and the
 * storage permission, back handling and network status. Each test builds a fresh activity with
 * launch() after the @Before setup.
 */
package tv.garvavia.daaitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubs.WebStub;
import tv.garvavia.daaitv.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The two URLs differ only in the app query value; the phone one is expected unless a TV sign
     * is present.
     */
    private static final String PHONE_URL = "https://m.daai.tv/v3/?app=android&version=3$h=true";
    private static final String TV_URL = "https://m.daai.tv/v3/?app=tv&version=3$h=true";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * GPS and a portrait screen make the default device a phone;
     * eachTvSignLoadsTheTvWebAppWithAToast shows that turning GPS off alone is enough to count as
     * TV.
     */
    @Before
    public void phone() throws Exception {
        WebStub.start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT, true);
    }

    private static ActivityController<MainActivity> launch() {
        // Because setup() runs the activity through resume, the activity's first loadUrl has
        // already happened when a test reads loaded().
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static VideoEnabledWebView webView(MainActivity main) {
        return main.findViewById(R.id.webView);
    }

    private static String loaded(MainActivity main) {
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    private static WebViewClient client(MainActivity main) {
        return shadowOf(webView(main)).getWebViewClient();
    }

    /**
     * Idles the main looper first so a snackbar posted by the activity is already in the view
     * tree; returns null when no snackbar text view exists.
     */
    private static String snackbarText(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = main.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A main frame request whose only header asks for text/html; URL and method vary per test so
     * each interception rule can be checked on its own.
     */
    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            // A HashMap copy rather than the Map.of result, so the headers can be changed without
            // an UnsupportedOperationException.
            public Map<String, String> getRequestHeaders() { return new HashMap<>(Map.of("Accept", "text/html")); }
        };
    }

    @Test
    public void phoneLoadsTheAndroidWebApp() {
        MainActivity main = launch().get();
        assertEquals(PHONE_URL, loaded(main));
        // JavaScript must be on for the web app, and a phone gets no toast.
        assertTrue(webView(main).getSettings().getJavaScriptEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTvSignLoadsTheTvWebAppWithAToast() {
        String tvDevice = app.getString(R.string.tv_device);
        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(TV_URL, loaded(launch().get()));
        assertEquals(tvDevice, ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);

        // Cleared so the assertion below sees only the toast from the next launch.
        ShadowToast.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        assertEquals(TV_URL, loaded(launch().get()));
        assertEquals(tvDevice, ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);

        ShadowToast.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals(TV_URL, loaded(launch().get()));
        assertEquals(tvDevice, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksLoadInTheSameViewWithALoadingDialog() {
        MainActivity main = launch().get();
        WebViewClient client = client(main);
        // True means the client handles the link itself and loads it in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(webView(main), "https://m.daai.tv/v3/news"));
        assertEquals("https://m.daai.tv/v3/news", loaded(main));

        // Page start shows a ProgressDialog with the loading_page message, and page finish
        // dismisses it.
        client.onPageStarted(webView(main), "https://m.daai.tv/v3/news", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(app.getString(R.string.loading_page), shadowOf((ProgressDialog) loading).getMessage().toString());
        client.onPageFinished(webView(main), "https://m.daai.tv/v3/news");
        assertFalse(loading.isShowing());
    }

    @Test
    public void loadingDialogGoesAfterFiveSecondsWithoutAFinish() throws Exception {
        MainActivity main = launch().get();
        client(main).onPageStarted(webView(main), PHONE_URL, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits 5.5 s of real time, then idles the main looper; the dialog must be gone although
        // onPageFinished was never called.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void onlyNetworkErrorsLoadABlankPage() {
        MainActivity main = launch().get();
        // A file-not-found error leaves the loaded URL unchanged. Each network error (connect,
        // host lookup, timeout) replaces the page with about:blank, and the loop reloads the phone
        // URL first so each case starts from it.
        client(main).onReceivedError(webView(main), WebViewClient.ERROR_FILE_NOT_FOUND, "missing", PHONE_URL);
        assertEquals(PHONE_URL, loaded(main));
        for (int error : new int[] {WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_TIMEOUT}) {
            webView(main).loadUrl(PHONE_URL);
            client(main).onReceivedError(webView(main), error, "network", PHONE_URL);
            assertEquals("about:blank", loaded(main));
        }
    }

    @Test
    public void webAppPageGetsTheWorkingRadioStream() throws Exception {
        MainActivity main = launch().get();
        // A GET for the web app URL is answered by the client itself with a 200 text/html page.
        WebResourceResponse response = client(main).shouldInterceptRequest(webView(main), request(PHONE_URL, "GET"));

        assertEquals("text/html", response.getMimeType());
        assertEquals(200, response.getStatusCode());
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        response.getData().transferTo(page);
        // The page must hold the working stream URL with its slashes escaped as \/ and must not
        // name the other stream. The cookie check shows the client also puts a session cookie into
        // CookieManager for the page URL.
        assertTrue(page.toString("UTF-8").contains("https:\\/\\/sky.doscast.com\\/proxy\\/tzuchic1\\/stream"));
        assertFalse(page.toString("UTF-8").contains("radiojar"));
        assertTrue(CookieManager.getInstance().getCookie(PHONE_URL).contains("session=stand-in"));
    }

    @Test
    public void otherRequestsLoadAsUsual() {
        MainActivity main = launch().get();
        WebViewClient client = client(main);
        // Only that GET is intercepted: a POST, another host, a missing path and a path ending in
        // .headers each get null, so the web view fetches them itself.
        assertNull(client.shouldInterceptRequest(webView(main), request(PHONE_URL, "POST")));
        assertNull(client.shouldInterceptRequest(webView(main), request("https://www.youtube.com/", "GET")));
        assertNull(client.shouldInterceptRequest(webView(main), request("https://m.daai.tv/v3/missing", "GET")));
        assertNull(client.shouldInterceptRequest(webView(main), request("https://m.daai.tv/v3/index.html.headers", "GET")));
    }

    @Test
    public void fullscreenVideoTakesTheScreenUntilBack() {
        MainActivity main = launch().get();
        // The lambda is the page's CustomViewCallback and records whether onCustomViewHidden was
        // called.
        WebChromeClient chrome = shadowOf(webView(main)).getWebChromeClient();
        View video = new View(main);
        boolean[] told = {false};
        chrome.onShowCustomView(video, () -> told[0] = true);

        ViewGroup videoLayout = main.findViewById(R.id.videoLayout);
        // Masking with flags keeps just these two bits: both set gives flags itself, and neither
        // set gives 0.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(flags, main.getWindow().getAttributes().flags & flags);
        // The loading view is a group whose second child is the TextView with the loading_video
        // text.
        TextView loadingText = (TextView) ((ViewGroup) chrome.getVideoLoadingProgressView()).getChildAt(1);
        assertEquals(app.getString(R.string.loading_video), loadingText.getText().toString());

        // Back in full screen leaves full screen, tells the page, restores both layouts and clears
        // both window flags, without finishing the activity.
        main.onBackPressed();
        assertTrue(told[0]);
        assertEquals(View.GONE, videoLayout.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & flags);
        assertFalse(main.isFinishing());
    }

    @Test
    public void stoppingLeavesFullscreen() {
        ActivityController<MainActivity> controller = launch();
        WebChromeClient chrome = shadowOf(webView(controller.get())).getWebChromeClient();
        chrome.onShowCustomView(new View(controller.get()), () -> { });
        // Pausing and then stopping the activity ends full screen, so the regular layout is
        // visible again.
        controller.pause().stop();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.nonVideoLayout).getVisibility());
    }

    @Test
    public void grantedDownloadIsQueuedIntoDownloads() {
        // With the storage permission already granted, a download is queued at once with its URL
        // and a destination ending in Download/ plus the file name taken from the URL.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch().get();
        shadowOf(webView(main)).getDownloadListener()
                .onDownloadStart("https://m.daai.tv/files/daai.apk", "agent", "", "application/octet-stream", 10);

        DownloadManager dm = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request queued = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse("https://m.daai.tv/files/daai.apk"), shadowOf(queued).getUri());
        assertTrue(shadowOf(queued).getDestination().toString().endsWith("Download/daai.apk"));
    }

    @Test
    public void downloadAsksForStorageFirst() {
        MainActivity main = launch().get();
        shadowOf(webView(main)).getDownloadListener()
                .onDownloadStart("https://m.daai.tv/files/daai.apk", "agent", "", "application/octet-stream", 10);
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(dm).getRequestCount());
        // Without the permission nothing is queued and request code 2 asks for it. A denied result
        // toasts no_permission and still queues nothing; a granted result for code 2 queues the
        // waiting download.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(dm).getRequestCount());
        main.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void backGoesBackInHistoryWithASnackbar() {
        MainActivity main = launch().get();
        // Two history entries allow one step back, so back calls goBack once and shows the
        // back_history snackbar.
        shadowOf(webView(main)).pushEntryToHistory(PHONE_URL);
        shadowOf(webView(main)).pushEntryToHistory("https://m.daai.tv/v3/news");
        main.onBackPressed();
        assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
        assertEquals(app.getString(R.string.back_history), snackbarText(main));
    }

    @Test
    public void backAtTheStartAsksBeforeLeaving() {
        MainActivity main = launch().get();
        // With no history, back shows a no_back_history dialog. Its negative button keeps the
        // activity and toasts thank_you; its positive button finishes it.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_back_history),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // History that ends on the phone URL still counts as the start, so back asks again and
        // never calls goBack even though an earlier entry exists.
        shadowOf(webView(main)).pushEntryToHistory("https://m.daai.tv/v3/news");
        shadowOf(webView(main)).pushEntryToHistory(PHONE_URL);
        main.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(webView(main)).getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkChangeShowsItsStatus() {
        MainActivity main = launch().get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, the connectivity broadcast must make the activity show a
        // "Disconnected!" snackbar.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Disconnected!", snackbarText(main));
    }

    @Test
    public void pageHasTheAndroidInterface() {
        MainActivity main = launch().get();
        // The page's "Android" interface must be a WebAppInterface.
        assertTrue(shadowOf(webView(main)).getJavascriptInterface("Android") instanceof WebAppInterface);
    }
}
