package com.melvinia.common;

public final class BuildConfig {
    public static final String BUILD_TIME = "2024-10-07T10:11:48.139055798Z";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.melvinia.common";
    public static final String BUILD_TYPE = "release";
}
