package com.velbetro.weatherlivewallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
