/*
 * Hosts a web app in a full-screen WebView and adds native behaviour around it: fullscreen video,
 * file downloads, a network-status snackbar and back-button handling. onCreate sets up the
 * WebView, decides whether the device should get the TV or the phone version of the site, appends
 * the matching query string to appUrl and loads it. The back handler and the loading-dialog
 * timeout later read appUrl, so its final value must be in place before the first page loads.
 * InsideWebViewClient keeps every link inside the WebView and shows a loading dialog with a
 * timeout. It also fetches the site's main-frame HTML itself so that one stream address in the
 * page can be replaced before the WebView renders it.
 */
package tv.garvavia.daaitv.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import tv.garvavia.daaitv.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Guards the debug logs, the diagnostic toast and the error snackbars. Only this class can set
     * it, and as a static boolean it starts out false.
     */
    private static boolean DEBUG;

    private static String TAG = "MainActivity";

    private Context mContext;
    private Activity mActivity;

    private CoordinatorLayout mCLayout;

    /**
     * The WebView and the chrome client refer to each other. The chrome client swaps between
     * mNonVideoLayout and mVideoLayout when a page's video enters or leaves fullscreen.
     */
    private VideoEnabledWebView mWebView;
    private VideoEnabledWebChromeClient mWebChromeClient;
    private View mNonVideoLayout;
    private ViewGroup mVideoLayout;

    /**
     * Base address of the site. onCreate appends a query string to it exactly once per activity
     * instance, and onBackPressed compares the current page with the resulting full URL.
     */
    private String appUrl = "https://m.daai.tv/v3/";
    /**
     * Set by the download listener before the permission check, so that downloadAppFile can still
     * read it when the permission is granted later through onRequestPermissionsResult.
     */
    private String appDownloadUrl = "";

    /**
     * Reacts to the app-specific broadcast that is registered below. If the extra is missing it
     * defaults to false, so the snackbar reads "Disconnected!".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
            String status = isNetworkAvailable ? "Connected!" : "Disconnected!";

            Snackbar.make(mCLayout, status, Snackbar.LENGTH_LONG).show();
        }
    };

    /**
     * Reads the first integer from the kernel's HDMI switch state file and treats any value above
     * zero as connected. For example, a file holding "1" gives true and "0" gives false. It tries
     * the virtual-device path first and falls back to the class path. A missing file, unreadable
     * content or a non-integer all end in the catch block and give false.
     */
    private boolean isHdmiSwitchSet() {
        boolean hdmi_connected = false;

        File hdmi_state_file = new File("/sys/devices/virtual/switch/hdmi/state");
        if(!hdmi_state_file.exists()) {
            hdmi_state_file = new File("/sys/class/switch/hdmi/state");
        }

        try {
            Scanner hdmiScan = new Scanner(hdmi_state_file);
            int hdmiState = hdmiScan.nextInt();
            hdmiScan.close();
            if (hdmiState > 0) {
                hdmi_connected = true;
            }
        } catch (Exception e) {
            // intentionally left blank
        }

        return hdmi_connected;
    }

    /**
     * Order matters here. The layout must be inflated before the views are looked up, the chrome
     * client needs both layouts and the WebView, and the device check must finish appending the
     * query string before loadUrl runs.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState)
    {
        if (DEBUG) Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = getApplicationContext();
        mActivity = this;

        mCLayout = findViewById(R.id.coordinator_layout);

        // Initialise the VideoEnabledWebView
        mWebView = findViewById(R.id.webView);
        // Moves the WebView down by the status-bar height, applied as a top margin, and passes the
        // insets on unconsumed. The cast requires the WebView's parent to give it margin-capable
        // layout params.
        mWebView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                v.setLayoutParams(params);
                return insets;
            }
        });
        mNonVideoLayout = findViewById(R.id.nonVideoLayout);
        mVideoLayout = findViewById(R.id.videoLayout);
        // Inflated without a parent and handed to the chrome client, which owns where it is shown
        // while a video loads.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        mWebChromeClient = new VideoEnabledWebChromeClient(mNonVideoLayout, mVideoLayout, loadingView, mWebView, mActivity)
        {
            // Subscribe to standard events, such as onProgressChanged()...
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        };

        // Entering fullscreen hides the status bar, keeps the screen awake and dims the system
        // bars. Leaving clears those same two window flags and shows the bars again, so the two
        // branches must stay symmetric.
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback(){
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen)
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(mWebChromeClient);
        // Call private class InsideWebViewClient
        mWebView.setWebViewClient(new InsideWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, multiple windows and script-opened windows are enabled for the site. Zoom
        // works by gesture only, because the on-screen zoom buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Lets pages start audio or video without a tap. A remote-controlled TV may have no touch
        // gesture to give.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // setAcceptThirdPartyCookies and setMixedContentMode only exist from Lollipop on. Older
        // versions get the global accept-cookie switch instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Exposes the WebAppInterface object to page scripts under the global name "Android".
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // Any download the page starts goes through the system DownloadManager. If storage
        // permission is still missing, isWriteStoragePermissionGranted asks for it and returns
        // false, and the download then resumes from onRequestPermissionsResult.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                appDownloadUrl = url;
                if (isWriteStoragePermissionGranted()) {
                    downloadAppFile();
                }
            }
        });

        // Picks the site variant. System TV UI mode is checked first, then the cascade below, and
        // the first branch that matches wins. Every TV branch appends the same TV query string,
        // and only the final else chooses the android one. For example, a phone with a
        // touchscreen, GPS and portrait support, no TV or leanback feature and no lowercase "box"
        // in its model or build ID gets the android variant. The "box" test is case-sensitive.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            if (DEBUG) Log.d(TAG, "Running on a TV Device");
            Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
            appUrl += "?app=tv&version=3$h=true";
        } else {
            if (isHdmiSwitchSet()) {
                if (DEBUG) Log.d(TAG, "HDMI Connected");
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                if (DEBUG) Log.d(TAG, "Running on a TV Device - no touch");
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                if (DEBUG) Log.d(TAG, "Running on a TV Device - no gps");
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT)) {
                if (DEBUG) Log.d(TAG, "Running on a TV Device - no portrait");
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
                if (DEBUG) Log.d(TAG, "Running on a TV Device - TV device");
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                if (DEBUG) Log.d(TAG, "Running on a TV Device - Leanback");
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            } else if (Build.MODEL.contains("box") || Build.ID.contains("box")) {
                if (DEBUG) Log.d(TAG, "Running on a TV Device " + Build.MODEL);
                Toast.makeText(mContext, R.string.tv_device, Toast.LENGTH_LONG).show();
                appUrl += "?app=tv&version=3$h=true";
            }  else {
                if (DEBUG) Log.d(TAG, "Not running on a TV Device " + Build.MODEL);
                if (DEBUG) Toast.makeText(mContext, "Not running on a TV Device " + Build.MODEL, Toast.LENGTH_LONG).show();
                appUrl += "?app=android&version=3$h=true";
            }
        }

        // Loads the site only after appUrl has its query string.
        mWebView.loadUrl(appUrl);

        // The action name is specific to this app. On Android 13 and later, RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts from reaching the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("tv.garvavia.daaitv.NetworkAvailable");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registration is repeated on every resume so that it pairs with the unregister call in
        // onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("tv.garvavia.daaitv.NetworkAvailable");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }

        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes a registration made in onResume. The WebView is paused as well, which suspends
        // its processing while the activity is hidden.
        mContext.unregisterReceiver(receiver);
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Notify the WebView that it is now backgrounded:
        if (mWebChromeClient.isVideoFullscreen()) {
            mWebChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass tears the activity down.
        mWebView.destroy();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 2 matches the one used in isWriteStoragePermissionGranted. Only one
        // permission is requested, so only the first result is checked.
        if (requestCode == 2) {
            Log.d(TAG, "External storage2");
            // The result arrays are empty when the request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                downloadAppFile();
            } else {
                Toast.makeText(mContext, R.string.no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void downloadAppFile()
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appDownloadUrl));

        String uri_file[] = Uri.parse(appDownloadUrl).getPath().split("/");

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (DEBUG) Log.d(TAG, "onDownloadStart: " + uri_file[uri_file.length-1]);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri_file[uri_file.length-1]);
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    /**
     * Returns true when the write permission is already held, or when running below Marshmallow.
     * Otherwise it starts the runtime request and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (DEBUG) Log.v(TAG,"Permission is granted2");
                return true;
            } else {
                if (DEBUG) Log.v(TAG,"Permission is revoked2");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            if (DEBUG) Log.v(TAG,"Permission is granted2");
            return true;
        }
    }

    /**
     * "Yes" calls the superclass back handler directly, bypassing this class's override, so the
     * activity closes. "No" only shows a toast, and cancelling just dismisses the dialog.
     */
    protected void showAppExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        // set title
        alertDialogBuilder.setTitle(R.string.confirm);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.no_back_history)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(mContext, R.string.thank_you, Toast.LENGTH_LONG).show();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The chrome client gets the first chance, so that a fullscreen video is closed first. After
     * that the exit dialog appears when there is no history or the current page is exactly the
     * start URL. For example, if the user navigated back to appUrl, canGoBack is still true but
     * the URLs match, so the dialog appears instead of going back further. Any other page goes
     * back one step and shows a snackbar.
     */
    @Override
    public void onBackPressed() {
        if (DEBUG) Log.d(TAG, "onBackPressed");

        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (!mWebChromeClient.onBackPressed()) {
            String currentUrl = mWebView.getUrl();
            if (DEBUG) Log.d(TAG, "url is: " + currentUrl);
            if (mWebView.canGoBack()) {
                if (currentUrl.equals(appUrl)) {
                    showAppExitDialog();
                } else {
                    mWebView.goBack();

                    Snackbar.make(mCLayout, R.string.back_history, Snackbar.LENGTH_LONG).show();
                }
            } else {
                showAppExitDialog();
            }
        }
    }

    /**
     * Keeps navigation inside the WebView, shows a cancellable loading dialog with a timeout for
     * each page load, and rewrites one stream address in the site's HTML.
     */
    private class InsideWebViewClient extends WebViewClient {
        /**
         * These are escaped forms with backslash-slash, as URLs appear inside escaped string
         * literals in the page source, so the replacement matches only that spelling.
         */
        private static final String RADIO_BROKEN_URL = "https:\\/\\/stream.radiojar.com\\/eme6n6k3rxhvv";
        private static final String RADIO_WORKING_URL = "https:\\/\\/sky.doscast.com\\/proxy\\/tzuchic1\\/stream";
        /**
         * This first dialog is never shown, so the first onPageStarted always replaces it with a
         * progress dialog.
         */
        Dialog loadingDialog = new Dialog(mActivity);
        /**
         * 2 while a page load is in progress, 0 once it has finished or timed out. The timeout and
         * onPageFinished act only when the value is 2.
         */
        int webViewPreviousState = 0;

        /**
         * Older API levels call this String overload. Both overloads load the URL into the same
         * view and return true, so no link opens an outside app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (DEBUG) Log.d(TAG, "shouldOverrideUrlLoading");

            // when user clicks a hyperlink, load in the existing WebView
            view.loadUrl(url);
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (DEBUG) Log.d(TAG, "shouldOverrideUrlLoading");

            // when user clicks a hyperlink, load in the existing WebView
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (DEBUG) Log.d(TAG, "onPageStarted");

            super.onPageStarted(view, url, favicon);

            // Set a flag for the current state of the webview
            webViewPreviousState = 2;

            // When the web view is loading show the progressdialog
            if ((loadingDialog == null) || ((loadingDialog != null) && !loadingDialog.isShowing())) {
                loadingDialog = ProgressDialog.show(mActivity, "", getString(R.string.loading_page), true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        });

                // Wait for a certain number of seconds.
                // If the webViewPreviousState is still not completed then dismiss the progressDialog
                final Dialog timedDialog = loadingDialog;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The phone variant waits 5 seconds and the TV variant waits 10,
                            // chosen from the query string already in appUrl.
                            if (appUrl.contains("android")) {
                                Thread.sleep(5 * 1000);
                            } else {
                                Thread.sleep(10 * 1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Test for the last state of the webview after the delay, on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webViewPreviousState == 2 && loadingDialog == timedDialog) {
                                    // The webview has not yet loaded completely.
                                    loadingDialog.dismiss();
                                    loadingDialog = null;

                                    webViewPreviousState = 0;
                                }
                            }
                        });
                    }
                }).start();
            }
            // loadingDialog is not null at this point: it is either the dialog just created or the
            // one already showing.
            loadingDialog.setCancelable(true);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            if (DEBUG) Log.d(TAG, "onReceivedError 0");

            super.onReceivedError(view, errorCode, description, failingUrl);

            // Handle the error
            if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT) {
                //Below code will display blank page
                view.loadUrl("about:blank");
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (DEBUG) Log.d(TAG, "onReceivedError 1");

            // Handle the error
            if(DEBUG) {
                Snackbar snackbar = Snackbar.make(mCLayout, "onReceivedError : " + error.getDescription(), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.Reload, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWebView.loadUrl("javascript:window.location.reload( true )");
                    }
                });
                snackbar.show();
            }

            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (DEBUG) Log.d(TAG, "onReceivedHttpError");

            // Handle the http response error
            if(DEBUG) {
                // Same debug-only pattern as above, showing the HTTP reason phrase for any failed
                // resource.
                Snackbar snackbar = Snackbar.make(mCLayout, "HttpError : " + errorResponse.getReasonPhrase(), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.Reload, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWebView.loadUrl("javascript:window.location.reload( true )");
                    }
                });
                snackbar.show();
            }

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (DEBUG) Log.d(TAG, "onPageFinished");

            // Only a load that is still marked as in progress clears the dialog. A finish that
            // comes after the timeout has already reset the state does nothing.
            if (webViewPreviousState == 2) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                webViewPreviousState = 0;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only main-frame GET requests to the site's own host are fetched by hand. Every other
            // request, a null result or an exception falls back to the WebView's normal loading.
            // This callback runs off the UI thread, so the blocking fetch below does not freeze
            // the interface.
            if (request.isForMainFrame()
                    && "GET".equalsIgnoreCase(request.getMethod())
                    && "m.daai.tv".equalsIgnoreCase(request.getUrl().getHost())) {
                try {
                    WebResourceResponse patchedResponse = fetchLivePageWithWorkingRadioUrl(request);
                    if (patchedResponse != null) {
                        if (DEBUG) Log.d(TAG, "shouldInterceptRequest patched radio URL for: " + request.getUrl());
                        return patchedResponse;
                    }
                } catch (Exception e) {
                    if (DEBUG) Log.d(TAG, "shouldInterceptRequest radio patch failed, falling back to default: " + e);
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private WebResourceResponse fetchLivePageWithWorkingRadioUrl(WebResourceRequest request) throws Exception {
            // Redirects are not followed, so a 3xx response falls outside the 2xx check below and
            // is left for the WebView to handle itself.
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
            connection.setInstanceFollowRedirects(false);

            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Asking for an uncompressed body lets the HTML be treated as plain text for the
            // replacement.
            connection.setRequestProperty("Accept-Encoding", "identity");

            // HttpURLConnection does not share the WebView's cookie store, so its cookies for this
            // URL are copied in by hand.
            String cookie = CookieManager.getInstance().getCookie(request.getUrl().toString());
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }

            connection.connect();
            int responseCode = connection.getResponseCode();
            String reason = connection.getResponseMessage();
            // The WebResourceResponse constructor rejects an empty reason phrase, so "OK" stands
            // in when the server sends none.
            if (reason == null || reason.isEmpty()) {
                reason = "OK";
            }

            Map<String, String> responseHeaders = new HashMap<>();
            String contentType = "text/html";
            String encoding = "UTF-8";

            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                String headerName = header.getKey();
                // HttpURLConnection reports the status line under a null key. That entry, and any
                // header with no values, is skipped.
                if (headerName == null || header.getValue().isEmpty()) {
                    continue;
                }

                // The body is rewritten and served from memory, so length and transfer headers
                // from the server would no longer be correct.
                if (headerName.equalsIgnoreCase("Content-Length")
                        || headerName.equalsIgnoreCase("Content-Encoding")
                        || headerName.equalsIgnoreCase("Transfer-Encoding")
                        || headerName.equalsIgnoreCase("Connection")) {
                    continue;
                }

                // For repeated headers, only the last value is forwarded. Every Set-Cookie value
                // is still stored into the WebView's CookieManager, so the session carries on.
                String headerValue = header.getValue().get(header.getValue().size() - 1);
                if (headerName.equalsIgnoreCase("Set-Cookie")) {
                    for (String value : header.getValue()) {
                        CookieManager.getInstance().setCookie(request.getUrl().toString(), value);
                    }
                } else if (headerName.equalsIgnoreCase("Content-Type")) {
                    // For example, "text/html; charset=ISO-8859-1" gives contentType "text/html"
                    // and encoding "ISO-8859-1". Without a charset parameter the encoding stays
                    // UTF-8.
                    int paramsIndex = headerValue.indexOf(';');
                    contentType = (paramsIndex >= 0 ? headerValue.substring(0, paramsIndex) : headerValue).trim();
                    int charsetStart = headerValue.toLowerCase().indexOf("charset=");
                    if (charsetStart >= 0) {
                        encoding = headerValue.substring(charsetStart + 8).trim();
                    }
                }

                responseHeaders.put(headerName, headerValue);
            }

            // Returning null makes the caller fall back, so the WebView then loads the page itself
            // with a fresh request.
            if (responseCode < 200 || responseCode >= 300 || !contentType.equalsIgnoreCase("text/html")) {
                connection.disconnect();
                return null;
            }

            // The whole body is read into memory, because the replacement needs the complete HTML.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            connection.disconnect();

            // The text is decoded and encoded again with the same charset, so the encoding passed
            // to the response matches the bytes. Every occurrence of the old address is replaced.
            String html = outputStream.toString(encoding);
            html = html.replace(RADIO_BROKEN_URL, RADIO_WORKING_URL);
            byte[] patchedHtml = html.getBytes(encoding);

            // The status code, reason and filtered headers are passed through, so the page behaves
            // as if the WebView had fetched it directly.
            return new WebResourceResponse(
                    contentType,
                    encoding,
                    responseCode,
                    reason,
                    responseHeaders,
                    new ByteArrayInputStream(patchedHtml)
            );
        }

    }
}
