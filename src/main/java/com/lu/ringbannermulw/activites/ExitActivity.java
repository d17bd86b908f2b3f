/*
 * Shows a promotion image whose file path, target package name and store URL all arrive as intent
 * extras. Tapping the image opens the store through Utils.openStore and closes the screen, and the
 * close button only closes it. The shared AppConstant.SETTING.isLoadExitPromotion flag is cleared
 * as soon as the screen is created.
 */
package com.lu.ringbannermulw.activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lu.promotion.Utils;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;

/**
 * 退出推广：显示下载好的推广图片，点击图片打开商店，点击关闭按钮关闭
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		AppConstant.SETTING.isLoadExitPromotion = false;

		final String packageName = getIntent().getStringExtra("com.lu.EXTRA_PACKAGE_NAME");
		final String url = getIntent().getStringExtra("com.lu.EXTRA_PACKAGE_URL");

		ImageView imgView = (ImageView) findViewById(R.id.banner_image);
		imgView.setImageBitmap(Utils.getBitmap(getIntent().getStringExtra("com.lu.EXTRA_TMP_IMAGE_PATH")));
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing right after opening the store removes this screen, so pressing Back
				// from the store does not come back to the promotion.
				Utils.openStore(ExitActivity.this, packageName, url);
				finish();
			}
		});

		findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
