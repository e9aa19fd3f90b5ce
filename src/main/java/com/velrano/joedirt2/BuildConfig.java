package com.velrano.joedirt2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
