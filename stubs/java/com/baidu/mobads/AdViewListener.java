// Stand-in for the Baidu ad SDK (com.baidu.mobads): only the members this app calls.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onVideoStart();

    void onVideoFinish();

    void onVideoError();

    void onVideoClickReplay();

    void onVideoClickClose();

    void onVideoClickAd();

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);
}
