/*
 * H5Loader.init reads only activity, jsInterface, gameUrl and onFirstViewClose, and each must be
 * set before that call, since init uses them without checks.
 */
package common.lib.h5;

import android.app.Activity;

/** What H5Loader needs to host one game page. */
public class H5Config {
    public String gameName;
    public Activity activity;
    public boolean debug;
    public boolean landscape;
    /** Registered on the page as H5Loader.JS_NAME. */
    public Object jsInterface;
    public String h5Config;
    public String gameKey;
    public String resDirName;
    public String comDirName;
    public String gameUrl;
    public String h5Res;
    public String h5Com;
    /** Run when the page has finished loading. */
    public Runnable onFirstViewClose;
}
