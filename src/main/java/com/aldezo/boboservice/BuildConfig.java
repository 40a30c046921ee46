package com.aldezo.boboservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
