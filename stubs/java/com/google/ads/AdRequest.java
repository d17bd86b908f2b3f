// Stand-in for the AdMob SDK (com.google.ads): only the members this app calls.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }
}
