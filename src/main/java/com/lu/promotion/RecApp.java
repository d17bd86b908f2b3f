/*
 * Plain data holder for one recommended app, with no logic beyond getters and setters. It keeps
 * identity, package name, image and download URLs, a cached image path, a name and an ordering
 * value. It also pairs a display limit with a running display count.
 */
package com.lu.promotion;

public class RecApp {
	
    private String id;
    private int displayLimit;
    private String cacheImage;
    private String packageName;
    private String imageUrl;
    private String url;
    private String name;
    private int order;
    private int displayCount;
    
    /**
     * Leaves every field null or zero, for callers that fill it through the setters.
     */
    public RecApp() {}

    /**
     * Sets only id, displayLimit (taken from count), packageName and imageUrl. displayCount starts
     * at zero, and url, name, cacheImage and order stay unset.
     */
    public RecApp(String id, int count, String packageName, String imgUrl) {
        this.id = id;
        this.displayLimit = count;
        this.packageName = packageName;
        this.imageUrl = imgUrl;
    }
    public String getCacheImage() {
        return cacheImage;
    }
    public int getDisplayCount() {
        return displayCount;
    }
    public int getDisplayLimit() {
        return displayLimit;
    }
    public String getId() {
        return id;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getName() {
        return name;
    }
    public int getOrder() {
        return order;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setCacheImage(String cacheImage) {
        this.cacheImage = cacheImage;
    }
    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }
    public void setDisplayLimit(int displayLimit) {
        this.displayLimit = displayLimit;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOrder(int order) {
        this.order = order;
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
}
