package com.g1.grumpypanda;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
