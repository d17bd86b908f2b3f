/*
 * Carries one recommended app as strings: id, display name, package name, logo URL, description
 * text, and a main and a backup APK URL. The download code uses the id to name folders and files
 * and compares the package name with the one read from a downloaded APK.
 */
package com.lu.downloadapp.entity;

/**
* @Description:  推荐应用的实体类
 */
public class RecommendAppEntity {

	private String id;
	private String name;
	/**
	 * Checked against the package name parsed from an APK on disk before that APK is installed.
	 */
	private String packagename;
	private String appLogoDownloadUrl;
	private String appDescriptionContent;
	private String apkDownloadUrl;
	/**
	 * The XML ad parser fills this from the bakurl tag.
	 */
	private String apkBakDownloadUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getAppLogoDownloadUrl() {
		return appLogoDownloadUrl;
	}

	public void setAppLogoDownloadUrl(String appLogoDownloadUrl) {
		this.appLogoDownloadUrl = appLogoDownloadUrl;
	}

	public String getAppDescriptionContent() {
		return appDescriptionContent;
	}

	public void setAppDescriptionContent(String appDescriptionContent) {
		this.appDescriptionContent = appDescriptionContent;
	}

	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	public String getApkBakDownloadUrl() {
		return apkBakDownloadUrl;
	}

	public void setApkBakDownloadUrl(String apkBakDownloadUrl) {
		this.apkBakDownloadUrl = apkBakDownloadUrl;
	}
}
