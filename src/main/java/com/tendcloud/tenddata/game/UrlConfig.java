/*
 * Compile-time string constants for three endpoint groups, each split into protocol, host and path
 * or extra parts, plus the scheme separator for joining them. Java inlines static final String
 * constants into the classes that read them, so changing one means those classes must be
 * recompiled.
 */
package com.tendcloud.tenddata.game;

public final class UrlConfig {
    public static final String SCHEME_SEPARATOR = "://";
    public static final String GV_PROTOCOL = "https";
    public static final String GV_HOST = "collect.sdk.example";
    public static final String GV_PATH = "/u/g/v1";
    public static final String GV_HOST_ALT = "";
    public static final String GV_PATH_ALT = "";
    public static final String ME_PROTOCOL = "https";
    public static final String ME_HOST = "profile.sdk.example";
    public static final String ME_EXTRA_K = "";
    public static final String ME_EXTRA_L = "";
    public static final String ME_EXTRA_M = "";
    public static final String CLOUD_PROTOCOL = "https";
    public static final String CLOUD_HOST = "config.sdk.example";
    public static final String CLOUD_MATCH_PATH = "/configcloud/rest/sdk/match";
    public static final String CLOUD_EXTRA_R = "";
    public static final String CLOUD_EXTRA_S = "";
    /**
     * These three defaults are null, not strings; joining one with + would give the text "null".
     */
    public static final String GV_DEFAULT_EXTRA = null;
    public static final String ME_DEFAULT_EXTRA = null;
    public static final String CLOUD_DEFAULT_EXTRA = null;
}
