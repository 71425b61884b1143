package tv.garvavia.daaitv.activity;

import android.content.Context;

/**
 * The object that MainActivity adds to the page as the JavaScript interface "Android".
 */
public class WebAppInterface {
    private Context mContext;

    public WebAppInterface(Context context) {
        mContext = context;
    }
}
