package com.calrenia.blacklist;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
