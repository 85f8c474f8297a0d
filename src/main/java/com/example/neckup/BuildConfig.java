package com.example.neckup;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
