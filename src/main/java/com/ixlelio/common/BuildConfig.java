package com.ixlelio.common;

/** Build flags of the common library. */
public final class BuildConfig {
    /** Debug-only behaviour (HTTP body logging, debug overlays); off as in a release build. */
    public static final boolean isDebug = false;
}
