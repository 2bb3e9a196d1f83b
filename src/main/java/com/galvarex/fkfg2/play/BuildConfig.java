package com.galvarex.fkfg2.play;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
