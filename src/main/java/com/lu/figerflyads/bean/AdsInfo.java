/*
 * Describes one own banner ad as parsed from the ads XML: its package name, icon URL, the local
 * folder and file name of the icon, and the RecommendAppEntity used when the ad is tapped.
 */
package com.lu.figerflyads.bean;

import com.lu.downloadapp.entity.RecommendAppEntity;

/**
 * @Description:  自有横幅广告的信息
 */
public class AdsInfo {
	
	private String packagename;
	
	private String iconUrl;
	
	/**
	 * Joined directly with iconName to form the icon's file path, so it is expected to end with a
	 * separator.
	 */
	private String iconPath;
	
	private String iconName;
	
	private RecommendAppEntity recommendAppEntity;

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public RecommendAppEntity getRecommendAppEntity() {
		return recommendAppEntity;
	}

	public void setRecommendAppEntity(RecommendAppEntity recommendAppEntity) {
		this.recommendAppEntity = recommendAppEntity;
	}
}
