/*
 * Splash screen: it starts a background fetch of the first pages and settings, then opens
 * MainActivity after a fixed 3000 ms delay with a fade transition and finishes itself.
 */
package com.lu.ringbannermulw.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.utils.GetRingtoneListThread;

/**
 * 启动画面：预取精选和最新铃声的第一页及远程设置，延时后打开主界面
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		// The fetch thread runs in parallel with the delay, and nothing here waits for it, so the
		// main screen opens after 3 s even if loading is still running.
		new GetRingtoneListThread(this, true).start();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
				Intent intent = getIntent();
				if (intent != null) {
					// Passes the caller's isUpdateManger flag on to MainActivity, defaulting to
					// false when the extra is absent.
					mainIntent.putExtra("isUpdateManger", intent.getBooleanExtra("isUpdateManger", false));
				}
				StartActivity.this.startActivity(mainIntent);
				StartActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				StartActivity.this.finish();
			}
		}, 3000);
	}
}
