package com.evmelor.tatala.check;

public final class BuildConfig {

    public static final boolean DEBUG = true;
}
