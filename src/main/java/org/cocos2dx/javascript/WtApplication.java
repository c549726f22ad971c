/*
 * Runs SdkManager's app-wide setup once per process, then starts the OAID lookup, before any
 * activity is created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class WtApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.appInit(this);
        SdkManager.getInstance().initOaid(this, SdkManager.DEFAULT_OAID_TYPE);
    }
}
