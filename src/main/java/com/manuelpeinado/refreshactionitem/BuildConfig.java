package com.manuelpeinado.refreshactionitem;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
