package tv.garvavia.daaitv;

import android.view.View;

import tv.garvavia.daaitv.activity.MainActivity;
import tv.garvavia.daaitv.activity.VideoEnabledWebView;

public final /* synthetic */ class DaAiTVApplication$$ExternalSyntheticApiModelOutline0 {
    /**
     * Each m forwards one call that exists only on newer platform levels. Callers must check the
     * SDK level before calling it.
     */
    public static /* synthetic */ int m(MainActivity mainActivity, String str) {
        return mainActivity.checkSelfPermission(str);
    }

    public static /* synthetic */ void m(boolean z) {
        VideoEnabledWebView.setWebContentsDebuggingEnabled(z);
    }

    public static /* synthetic */ void m(VideoEnabledWebView videoEnabledWebView, View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        videoEnabledWebView.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
    }
}
