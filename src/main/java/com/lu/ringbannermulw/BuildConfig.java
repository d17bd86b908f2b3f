package com.lu.ringbannermulw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
