/*
 * Builds an own-ad view on a background thread. It first tries ProduceSelfAdsXml and, when that
 * reports failure, swaps in ProduceSelfAdsLoc and runs it instead. The produceSelfAds field is
 * shared by that thread and getView, which returns the current producer's view, or null before the
 * thread has set one.
 */
package com.lu.figerflyads.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lu.figerflyads.ProduceSelfAds;
import com.lu.figerflyads.ProduceSelfAdsLoc;
import com.lu.figerflyads.ProduceSelfAdsXml;
import com.lu.figerflyads.listener.TaskExecListener;

import java.lang.ref.WeakReference;

/**
 * @Description:  产生自有广告：先用下载的广告，失败时用本地内置的广告
 */
public class ProduceFigerFlyAdsUtils {
	
	private Context context;
	
	private WeakReference<LinearLayout> adLayoutReference;
	
	private ProduceSelfAds produceSelfAds;

	public ProduceFigerFlyAdsUtils(Context context, WeakReference<LinearLayout> adLayoutReference) {
		this.context = context;
		this.adLayoutReference = adLayoutReference;
	}
	
	public void productFigerFlyAds() {
		new Thread() {
			public void run() {
				produceSelfAds = new ProduceSelfAdsXml(context, adLayoutReference, new TaskExecListener() {
					
					@Override
					public void onTaskExecSuccess() {
					}
					
					@Override
					public void onTaskExecFail() {
						// Replaces the field, so any later getView call reaches the fallback
						// producer.
						produceSelfAds = new ProduceSelfAdsLoc(context, adLayoutReference);
						produceSelfAds.productFigerFlyAds();
					}
				});
				produceSelfAds.productFigerFlyAds();
			};
		}.start();
	}
	
	public View getView() {
		return produceSelfAds != null ? produceSelfAds.getView() : null;
	}
}
