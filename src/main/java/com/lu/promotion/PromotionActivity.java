/*
 * Shows a promotional banner decoded from an image path given in the launching intent, scaled to
 * fit 90% of the screen with its aspect ratio kept, and centred by margins. Tapping the banner or
 * the confirm button passes the package name and the optional download URL to Utils.openStore and
 * then closes the screen. The close button and Back finish the screen with a fade.
 */
package com.lu.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lu.ringbannermulw.R;

public class PromotionActivity extends Activity {

	private String packageName;
	private String url;
	
	/**
	 * overridePendingTransition has to follow finish directly for the fade pair to replace the
	 * default exit animation.
	 */
	private void back(){
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
	}
	
	private void openStore(){
		Utils.openStore(PromotionActivity.this, packageName, url);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lu.browser.R.layout.promotion);
		
		String path = getIntent().getStringExtra("com.lu.EXTRA_TMP_IMAGE_PATH");
		packageName = getIntent().getStringExtra("com.lu.EXTRA_PACKAGE_NAME");
		url = getIntent().getStringExtra("com.lu.EXTRA_PACKAGE_URL");
		
		// Without both extras the layout shows unsized and has no click handlers, but Back still
		// closes it.
		if(path == null || packageName == null)
			return;
		
		ImageView imgView = (ImageView) this.findViewById(com.lu.browser.R.id.banner_image);
        Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();  
        int height = display.getHeight();  
		int lpWidth = (int) (width*0.9);
		int lpHeight = (int) (height*0.9);
		
		// Fit the banner inside 90% of the screen while keeping its aspect ratio
		Bitmap bitmap = Utils.getBitmap(path);
		if(bitmap != null)
		{
			imgView.setImageBitmap(bitmap);
			// On a 1080x1920 screen the box is 972x1728. A 600x400 bitmap would need a height of
			// 648 at full box width, so the height becomes 648. A 400x1200 bitmap would need 2916,
			// so the width becomes 576 instead.
			if(bitmap.getHeight()*lpWidth/bitmap.getWidth()>=lpHeight)
			{
				lpWidth = bitmap.getWidth()*lpHeight/bitmap.getHeight();
			}
			else
			{
				lpHeight = bitmap.getHeight()*lpWidth/bitmap.getWidth();
			}
		}
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(lpWidth, lpHeight);
		param.gravity = Gravity.TOP;
		// Gravity pins only the top edge, so the margins do the centring: 54 and 636 for the
		// 972x648 box.
		param.leftMargin = (width-lpWidth)/2;
		param.topMargin = (height-lpHeight)/2;
		imgView.setLayoutParams(param);
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
		
		ImageView closeBtn = (ImageView) findViewById(com.lu.browser.R.id.closeBtn);
		// Both buttons are squares one eighth of the banner width and reuse its margins, so they
		// land on its bottom-left and bottom-right corners.
		param = new FrameLayout.LayoutParams(lpWidth/8, lpWidth/8);
		param.gravity = Gravity.BOTTOM;
		param.leftMargin = (width-lpWidth)/2;
		param.bottomMargin = (height-lpHeight)/2;
		closeBtn.setLayoutParams(param);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		ImageView validateBtn = (ImageView) findViewById(com.lu.browser.R.id.validateBtn);
		param = new FrameLayout.LayoutParams(lpWidth/8, lpWidth/8);
		param.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		param.rightMargin = (width-lpWidth)/2;
		param.bottomMargin = (height-lpHeight)/2;
		validateBtn.setLayoutParams(param);
		validateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
	}
	
}
