// Stand-in for the AdMob SDK (com.google.ads): only the members this app calls.
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize IAB_MRECT = new AdSize();
}
