/*
 * Holds compile-time constants for a Deezer app id, an ACRCloud host, and flags named for
 * exclusivity and ads on home, search and chart screens.
 */
package app.zalnorix.songfinder.utils;

public class AppConfig {
    public static final String DEEZER_APPID = "YOUR_DEEZER_APP_ID";
    public static final String AR_CLOUD_HOST = "identify-eu-west-1.acrcloud.com";
    private AppConfig() {}
    public static final boolean IS_EXCLUSIVE_APP = true;
    public static final boolean SHOW_HOME_PAGE_AD = true;
    public static final boolean SHOW_SEARCH_AD = true;
    public static final boolean SHOW_CHART_AD = true;
}
