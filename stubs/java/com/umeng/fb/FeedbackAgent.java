// Stand-in for the Umeng feedback SDK: only the members this app calls.
// There is no feedback service or SDK screen here; the calls are written to the log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private static final String TAG = "FeedbackAgent";

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        Log.i(TAG, "sync: no feedback service, no replies");
    }

    public void startFeedbackActivity() {
        Log.i(TAG, "startFeedbackActivity: no feedback screen in this build");
    }
}
