/*
 * Swaps a page's full screen video view in and out of the activity's video container, hiding the
 * regular content while the video plays. onShowCustomView stores the view and the page's callback,
 * and onHideCustomView undoes each change and clears them, so the two calls must alternate.
 * isVideoFullscreen is the shared flag: it stops a second hide and lets onBackPressed take the
 * back key. The optional ToggledFullscreenCallback hears each switch only after the views have
 * changed.
 */
package tv.garvavia.daaitv.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full screen video (its custom view) in videoLayout in place of nonVideoLayout,
 * and tells the activity through ToggledFullscreenCallback when full screen starts and ends.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Set by the activity to react to entering (true) or leaving (false) full screen.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;

    /**
     * True from onShowCustomView until onHideCustomView; a hide that arrives while it is false
     * does nothing.
     */
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                                       VideoEnabledWebView webView, Activity activity) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;

        // INVISIBLE rather than GONE keeps the regular content's space in the layout while the
        // video container covers it.
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);

        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide can come from the page and from onBackPressed; returning early keeps the page
        // callback and the activity callback from running twice.
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;

        activityVideoView.setVisibility(View.GONE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);

        // Tells the page that full screen has ended
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        // Both references are cleared so the page's view is not kept after full screen ends, and
        // the next show starts fresh.
        videoView = null;
        videoViewCallback = null;

        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    /**
     * Leaves full screen when in it.
     * @return true when back was handled here
     */
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
