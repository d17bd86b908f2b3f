/*
 * Describes one shortcut site: a numeric id, a display name, an icon URL, a target URL and an icon
 * file name. Equality and hashing cover all five fields, so two instances built from the same data
 * compare equal and hash alike.
 */
package com.lu.browser.model;

public class CommonSiteEntity {
    private int id;
    private String commonSiteName;
    private String commonSiteIconUrl;
    private String commonSiteUrl;
    private String commonSiteIconName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommonSiteName() {
        return commonSiteName;
    }

    public void setCommonSiteName(String commonSiteName) {
        this.commonSiteName = commonSiteName;
    }

    public String getCommonSiteIconUrl() {
        return commonSiteIconUrl;
    }

    public void setCommonSiteIconUrl(String commonSiteIconUrl) {
        this.commonSiteIconUrl = commonSiteIconUrl;
    }

    public String getCommonSiteUrl() {
        return commonSiteUrl;
    }

    public void setCommonSiteUrl(String commonSiteUrl) {
        this.commonSiteUrl = commonSiteUrl;
    }

    public String getCommonSiteIconName() {
        return commonSiteIconName;
    }

    public void setCommonSiteIconName(String commonSiteIconName) {
        this.commonSiteIconName = commonSiteIconName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommonSiteEntity)) {
            return false;
        }
        CommonSiteEntity other = (CommonSiteEntity) o;
        // The id is compared by value and each string through the null-aware helper below. For
        // example, two entities whose icon URLs are both null still match on that field.
        return id == other.id
                && equal(commonSiteName, other.commonSiteName)
                && equal(commonSiteIconUrl, other.commonSiteIconUrl)
                && equal(commonSiteUrl, other.commonSiteUrl)
                && equal(commonSiteIconName, other.commonSiteIconName);
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme over the same five fields that equals checks, with a null
        // string counted as 0, so equal objects get equal hashes. The int arithmetic may overflow
        // and wrap around, which does no harm to a hash.
        int result = id;
        result = 31 * result + (commonSiteName == null ? 0 : commonSiteName.hashCode());
        result = 31 * result + (commonSiteIconUrl == null ? 0 : commonSiteIconUrl.hashCode());
        result = 31 * result + (commonSiteUrl == null ? 0 : commonSiteUrl.hashCode());
        result = 31 * result + (commonSiteIconName == null ? 0 : commonSiteIconName.hashCode());
        return result;
    }

    private static boolean equal(String a, String b) {
        // Two nulls count as equal, and null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }
}
