package app.build;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final int versionCode = 2023122710;
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final String branch = "";
}
