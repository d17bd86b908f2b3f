/*
 * Builds a banner ad from the shared AdsSetting.StaticVriable.adsList, asking XmlUtils to parse it
 * first when the list is null or empty. Failures reach the caller's TaskExecListener. It picks a
 * random ad whose icon file exists and whose related apps are not installed, decodes the icon from
 * disk, scales it to screen width and adds it on the UI thread. A missing icon removes that ad
 * from the draw and starts its download. This class never calls the caller's onTaskExecSuccess, so
 * success shows only as the added view.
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

import com.lu.figerflyads.bean.AdsInfo;
import com.lu.figerflyads.listener.TaskExecListener;
import com.lu.figerflyads.setting.AdsSetting;
import com.lu.figerflyads.utils.DownloadUtils;
import com.lu.figerflyads.utils.XmlUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Description:  从本地取文件后产生广告的类
 */
public class ProduceSelfAdsXml extends ProduceSelfAds {
	
	private TaskExecListener listener;
	
	private List<AdsInfo> adsList;

	public ProduceSelfAdsXml(Context context, WeakReference<LinearLayout> adLayoutReference,TaskExecListener listener) {
		super(context, adLayoutReference);
		this.listener = listener;
	}

	@Override
	public void productFigerFlyAds() {
		adsList = AdsSetting.StaticVriable.adsList;
		if (adsList == null || adsList.size() == 0) {
			// productAds runs when parsing reports success; a parse failure goes straight to the
			// caller's listener.
			XmlUtils.parseAds(context, new TaskExecListener() {
				
				@Override
				public void onTaskExecSuccess() {
					productAds();
				}
				
				@Override
				public void onTaskExecFail() {
					listener.onTaskExecFail();
				}
			});
		} else {
			productAds();
		}
	}
	
	private void productAds(){
		try {
			// The list is read again because parsing fills the static list after the earlier read.
			adsList = AdsSetting.StaticVriable.adsList;
			if (adsList != null && adsList.size() > 0) {
				adsNum = adsList.size();
				// setSamePkgMap still reads package names from the ads_pkg_* string resources,
				// using adsNum as the count.
				setSamePkgMap();
				int picIndex = getPkgIndex();
				if (picIndex == -1) {
					listener.onTaskExecFail();
				} else {
					AdsInfo adsInfo = adsList.get(picIndex);
					BitmapFactory.Options options = new BitmapFactory.Options();
					String filePath = adsInfo.getIconPath()+adsInfo.getIconName();
					// If the file cannot be decoded, bitMap is null. The next line then throws,
					// and the catch below reports failure.
					Bitmap bitMap = BitmapFactory.decodeFile(filePath, options);
					int picWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
					// For example, a 1080 px screen and a 540x90 icon give 1080*90/540 = 180 px.
					int picHeight = (picWidth * bitMap.getHeight()) / bitMap.getWidth();

					final ImageView view = new ImageView(context);
					this.viewReference = new WeakReference<View>(view);
					view.setImageBitmap(bitMap);
					final LinearLayout adLayout = adLayoutReference.get();
					ViewGroup.LayoutParams params = adLayout.getLayoutParams();
					params.height = picHeight;
					params.width = picWidth;
					view.setLayoutParams(params);
					
					view.setOnClickListener(new FigerFlyAdsOnClickListener(context,adsInfo.getRecommendAppEntity()));			
					((Activity)context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							adLayout.addView(view);
						}
					});
				}
			}
		} catch (Exception e) {
			// Every failure path tells the listener. OutOfMemoryError is caught before the general
			// Error, so it also gets a garbage-collection request.
			listener.onTaskExecFail();
			e.printStackTrace();
		} catch (OutOfMemoryError outOfMemoryError) {
			listener.onTaskExecFail();
			System.gc();
			outOfMemoryError.printStackTrace();
		} catch (Error error) {
			listener.onTaskExecFail();
			error.printStackTrace();
		}
	}

	@Override
	protected int getPkgIndex() {
		// Same random draw without replacement as the local variant, plus a check that the icon
		// file exists.
		List<Integer> adIndexList = new ArrayList<Integer>();
		for (int i = 0; i < adsNum; i++) {
			adIndexList.add(i);
		}
		int rightIndex = 0;
		for (int i = 0; i <= adsNum; i++) {
			// Every candidate was removed, either for a missing icon or an installed app, so -1 is
			// returned.
			if (i == adsNum) {
				rightIndex = -1;
				break;
			}
			Random random = new Random();
			int index = random.nextInt(adIndexList.size());
			rightIndex = adIndexList.get(index);
			AdsInfo adsInfo = adsList.get(rightIndex);
			String pkgNameString = adsInfo.getPackagename();
			String path = adsInfo.getIconPath();
			String iconName = adsInfo.getIconName();
			// A missing icon drops this ad for the current draw and starts its download, so it may
			// be usable on a later call.
			if (!new File(path+iconName).exists()) {
				adIndexList.remove(index);
				DownloadUtils.downAdsIcon(adsInfo); //下载广告图标
			} else {
				// When a related list exists, only the listed packages are checked; otherwise the
				// ad's own package is checked.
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
		}
		return rightIndex;
	}

}
