// Stand-in for the Baidu ad SDK (com.baidu.mobads): only the members this app calls.
// No ad network is reachable here, so the view fills nothing and tells its listener it failed.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdViewListener listener;

    public static void setAppSid(Activity activity, String appSid) {
    }

    public static void setAppSec(Activity activity, String appSec) {
    }

    public AdView(Activity activity) {
        super(activity);
        // Posted, so the caller has attached the view and set its listener first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad network reachable");
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
