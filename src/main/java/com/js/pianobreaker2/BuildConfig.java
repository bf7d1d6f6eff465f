package com.js.pianobreaker2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
