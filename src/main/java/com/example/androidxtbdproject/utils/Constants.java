/*
 * App-wide settings and the little runtime state the screens share. The server addresses come from
 * the setting "app.server" (a JVM system property, or the APP_SERVER environment variable), which
 * names the backend on this machine; every other address is built on it. TOKEN, WAYBILL_ID,
 * APP_FILE_SIZE and VEHICLE_SIZE are written at run time, and the last GPS fix is kept under
 * LOC_SYNC_LOCK by LocationService.
 */
package com.example.androidxtbdproject.utils;

public class Constants {
    /** API root; ends with "/" because ApiClient appends paths such as "V9/AppDriver/login". */
    public static String BASE_URL = server();
    /** Prefix of every stored file path the server returns. */
    public static String BASE_IMAGE_URL = BASE_URL + "files/";
    /** 用户服务协议 */
    public static String BASE_FWXY_URL = BASE_URL + "pages/fwxy";
    /** 隐私政策 */
    public static String BASE_YSZC_URL = BASE_URL + "pages/yszc";

    public static String TOKEN = "";
    public static int PAGE_NUMBER = 1;
    public static int PAGE_SIZE = 10;
    /** The waybill whose "more" dialog is open. */
    public static String WAYBILL_ID = "";
    /** Largest upload in MB; replaced by the APP_FILE_SIZE setting. */
    public static double APP_FILE_SIZE = 10;
    /** Vehicle length (m) above which a tractor with trailer is used; replaced by VEHICLE_DEFULT_SIZE. */
    public static double VEHICLE_SIZE = 9.6;
    /** Geofence radius around loading and unloading places, in metres. */
    public static float RADIUS = 500f;
    /** 客服电话 */
    public static String PHONE_NUMBER = "400-000-0000";

    /** Credentials for the freight-monitoring platform's LocationOpenApi. */
    public static String OPEN_SERVICE_WITH_APPID = "com.example.androidxtbdproject";
    public static String APP_SECURITY = "xtbd-app-security";
    public static String ENTER_PRISESENDER_CODE = "xtbd-sender";
    public static String ENVIRONMENT = "debug";

    public static final Object LOC_SYNC_LOCK = new Object();
    public static double M_LONGITUDE = 0;
    public static double M_LATITUDE = 0;

    public static void updateLocation(double longitude, double latitude) {
        synchronized (LOC_SYNC_LOCK) {
            M_LONGITUDE = longitude;
            M_LATITUDE = latitude;
        }
    }

    public static void resetLocation() {
        updateLocation(0, 0);
    }

    private static String server() {
        String url = System.getProperty("app.server", System.getenv("APP_SERVER"));
        if (url == null || url.isEmpty()) {
            url = "http://localhost:8080/";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
