package com.belvatro.woool.guaji;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
