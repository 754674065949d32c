package com.talnenia.marketplace;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.habanera.connect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "habanera";
}
