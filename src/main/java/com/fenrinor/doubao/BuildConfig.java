package com.fenrinor.doubao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
