/*
 * Builds a banner ad from bundled drawables and string resources. It reads the ad count, picks a
 * random ad whose app is not installed, scales the image to screen width and adds it to the layout
 * on the UI thread. The drawable, package name and URL for an ad all come from the ads_*_01
 * resource plus the same index. A click passes a RecommendAppEntity built from those resources to
 * FigerFlyAdsOnClickListener.
 */
package com.lu.figerflyads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lu.downloadapp.entity.RecommendAppEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * @Description:  从本地读取图片产生广告的类
 */
public class ProduceSelfAdsLoc extends ProduceSelfAds {
	
	public ProduceSelfAdsLoc(Context context, WeakReference<LinearLayout> adLayoutReference) {
		super(context, adLayoutReference);
	}

	@Override
	public void productFigerFlyAds() {
		int picIndex = 0, picWidth = 0, picHeight = 0;
		try {
			// ads_num must parse as an integer; otherwise the NumberFormatException is caught and
			// no ad is shown.
			adsNum = Integer.parseInt(context.getString(R.string.ads_num));
			setSamePkgMap();
			picIndex = getPkgIndex();
			// -1 means that, for every ad, its app or a related app is already installed.
			if (picIndex != -1) {
				Locale locale = Locale.getDefault();
				int drawableId;
				// Only the zh language with country CN gets the cn drawable set; every other
				// locale gets the en set.
				if (locale != null && locale.getLanguage().equals("zh")
						&& locale.getCountry().equals("CN")) {
					drawableId = R.drawable.ads_cn_01+picIndex;
				} else {
					drawableId = R.drawable.ads_en_01+picIndex;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
				// context must be an Activity, both for this cast and for runOnUiThread below.
				picWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				// The height keeps the image's aspect ratio at full screen width. For example, a
				// 720 px screen and a 640x100 image give 720*100/640 = 112 px.
				picHeight = (picWidth * bitMap.getHeight()) / bitMap.getWidth();

				final ImageView view = new ImageView(context);
				this.viewReference = new WeakReference<View>(view);
				view.setImageBitmap(bitMap);
				final LinearLayout adLayout = adLayoutReference.get();
				// The layout's own LayoutParams object is resized and then set on the image view,
				// so the two share one object.
				ViewGroup.LayoutParams params = adLayout.getLayoutParams();
				params.height = picHeight;
				params.width = picWidth;
				view.setLayoutParams(params);
				
				//创建一个和该图片资源关联的RecommendAppEntity对象。在广告图标的点击事件中会使用
				RecommendAppEntity recommendAppEntity = new RecommendAppEntity();
				recommendAppEntity.setId("ads_"+drawableId);
				recommendAppEntity.setPackagename(context.getString(R.string.ads_pkg_01+picIndex));
				recommendAppEntity.setApkDownloadUrl(context.getString(R.string.ads_url_01+picIndex));
				view.setOnClickListener(new FigerFlyAdsOnClickListener(context,recommendAppEntity));			
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adLayout.addView(view);
					}
				});
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError outOfMemoryError) {
			// A decode can run out of memory. In that case nothing is added, and a garbage
			// collection is requested.
			System.gc();
			outOfMemoryError.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
	}

	@Override
	protected int getPkgIndex() {
		// Draws candidates at random without replacement. A drawn ad is removed if its package, or
		// any package listed for it in samePkgMap, is installed; the first ad with nothing
		// installed is returned.
		List<Integer> adIndexList = new ArrayList<Integer>();
		for (int i = 0; i < adsNum; i++) {
			adIndexList.add(i);
		}
		int rightIndex = 0;
		for (int i = 0; i <= adsNum; i++) {
			// Reaching i == adsNum means every candidate was removed. For example, with adsNum 3
			// and all apps installed there are three removals, then -1; with adsNum 0, -1 is
			// returned at once.
			if (i == adsNum) {
				rightIndex = -1;
				break;
			}
			Random random = new Random();
			int index = random.nextInt(adIndexList.size());
			rightIndex = adIndexList.get(index);
			String pkgNameString = context.getString(R.string.ads_pkg_01+rightIndex);
			// When a related list exists, only the packages in that list are checked, not the ad's
			// own package unless it is listed.
			if (samePkgMap.containsKey(pkgNameString)) {
				List<String> samePkg = samePkgMap.get(pkgNameString);
				boolean isSameAppInstalled = false;
				for (String string : samePkg) {
					if (isAppInstalled(string)) {
						isSameAppInstalled = true;
						break;
					}
				}
				if (isSameAppInstalled) {
					adIndexList.remove(index);
				} else {
					break;
				}
			} else {
				if (isAppInstalled(pkgNameString)) {
					adIndexList.remove(index);
				} else {
					break;
				}
			}
		}
		return rightIndex;
	}
}
