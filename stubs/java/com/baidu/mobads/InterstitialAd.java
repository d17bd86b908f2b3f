// Stand-in for the Baidu ad SDK (com.baidu.mobads): only the members this app calls.
// No ad network is reachable here, so there is never an ad to show.
package com.baidu.mobads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
    public void showAd(Activity activity) {
        Log.i("InterstitialAd", "no Baidu interstitial to show");
    }
}
