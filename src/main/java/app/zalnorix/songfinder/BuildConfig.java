package app.zalnorix.songfinder;

public final class BuildConfig {
    public static final String APPLICATION_ID = "app.zalnorix.songfinder";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 42;
    public static final String VERSION_NAME = "4.2";
}
