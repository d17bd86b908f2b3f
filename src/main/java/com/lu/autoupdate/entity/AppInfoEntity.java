/*
 * A plain mutable bean that holds one app's package name, download URL and integer version code.
 * It has one getter and one setter per field and does no checking or parsing of values.
 */
package com.lu.autoupdate.entity;

/**
 * App info read from update.xml
 **/
public class AppInfoEntity {

    private String packageName;

    private String url;

    /**
     * Stays 0 until the setter is called.
     */
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
