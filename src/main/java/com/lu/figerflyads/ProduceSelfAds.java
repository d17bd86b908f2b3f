/*
 * Base for producers that build a single ad view and add it to a LinearLayout held by weak
 * reference. A subclass sets adsNum, calls setSamePkgMap(), then picks an ad with getPkgIndex(),
 * which uses isAppInstalled() to skip apps already on the device. The map from each ad package to
 * its related packages is static, so it is built once and shared by every subclass.
 */
package com.lu.figerflyads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:  所有子控件的父类
 */
public abstract class ProduceSelfAds {
	
	protected WeakReference<View> viewReference;
	
	protected Context context;
	
	protected int adsNum;
	
	protected WeakReference<LinearLayout> adLayoutReference;
	
	/**
	 * This is filled on first use only. Later calls with a different adsNum leave it as it is.
	 */
	protected static Map<String,List<String>> samePkgMap;
	
	public abstract void productFigerFlyAds();

	public ProduceSelfAds(Context context, WeakReference<LinearLayout> adLayoutReference) {
		super();
		this.context = context;
		this.adLayoutReference = adLayoutReference;
	}
	
	/**
	 * 获取子控件的对象
	 */
	public View getView(){
		// Returns null until a subclass has created the view, or after the view has been
		// garbage-collected.
		return viewReference != null ? viewReference.get() : null;
	}
	
	/** 检查应用是否已安装*/
	protected boolean isAppInstalled(String pkgNameString) {
		boolean isInstall = true;
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		try {
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			packageManager.getPackageInfo(pkgNameString, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			isInstall = false;
		}
		return isInstall;
	}
	
	protected abstract int getPkgIndex();
	
	/**初始化相同包关联的map*/
	protected void setSamePkgMap() {
		if (samePkgMap == null) {
			samePkgMap = new HashMap<String, List<String>> ();
			for (int i = 0; i < adsNum; i++) {
				// Uses R.string.ads_pkg_01 + i as consecutive ids. The package name, with dots
				// replaced by underscores, names an optional string-array resource; for example,
				// "com.a.b" looks up array "com_a_b".
				String pkgNameString = context.getString(R.string.ads_pkg_01+i);
				Resources resources = context.getResources();
				int resourId = resources.getIdentifier(pkgNameString.replace(".", "_"), "array", context.getPackageName());
				// 0 means no such array exists, so this package gets no map entry and is later
				// checked on its own.
				if (resourId != 0) {
					try {
						List<String> samePkgList = Arrays.asList(context.getResources().getStringArray(resourId));
						if (samePkgList != null) {
							samePkgMap.put(pkgNameString, samePkgList);
						}
					} catch (Exception e) {
						//读取数组失败
					}
				}
			}
		}
	}
}
