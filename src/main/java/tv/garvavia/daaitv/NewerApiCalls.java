package tv.garvavia.daaitv;

import android.view.View;

import tv.garvavia.daaitv.activity.MainActivity;
import tv.garvavia.daaitv.activity.VideoEnabledWebView;

public final class NewerApiCalls {
    /**
     * Each method forwards one call that exists only on newer platform levels. Callers must check
     * the SDK level before calling it.
     */
    public static int checkSelfPermission(MainActivity mainActivity, String permission) {
        return mainActivity.checkSelfPermission(permission);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        VideoEnabledWebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static void setOnApplyWindowInsetsListener(VideoEnabledWebView videoEnabledWebView, View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        videoEnabledWebView.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
    }
}
