package com.melvinia.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.melvinia.common";

  public static final String BUILD_TYPE = "release";

  public static final String BUILD_TIME = "2025-03-12T13:04:26.807504067Z";
}
