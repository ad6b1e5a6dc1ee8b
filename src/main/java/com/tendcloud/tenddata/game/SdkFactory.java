package com.tendcloud.tenddata.game;

public final class SdkFactory {
    /** Set by SdkCore once an init call has stored the app id; the facade drops calls before. */
    public static volatile boolean initialized;

    public static SdkCore create() {
        return new SdkCore();
    }
}
