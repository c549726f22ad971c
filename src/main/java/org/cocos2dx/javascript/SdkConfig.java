/*
 * Static switches and strings read by SdkManager. The tests reassign sdkEnabled and baseUrl
 * partway through and see the new values take effect, so they are read at each use rather than
 * once.
 */
package org.cocos2dx.javascript;

/** The settings SdkManager reads. */
public class SdkConfig {
    public static boolean sdkEnabled = true;
    public static boolean showFirstViewEnabled = true;
    public static boolean debugMode = true;
    public static boolean needPermission = true;
    /** The game server; SdkManager appends both "api/..." and "/login/". */
    public static String baseUrl = "https://h5.gameservice.example/";
    public static String logPrefix = "H5Game";
    public static String gameName = "H5Game";
    // The page is loaded from gameUrl as it is: there is no local config or resource package.
    public static String h5Config = "";
    public static String h5Res = "";
    public static String h5Com = "";
}
