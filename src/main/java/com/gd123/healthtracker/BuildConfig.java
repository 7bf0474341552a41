package com.gd123.healthtracker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
