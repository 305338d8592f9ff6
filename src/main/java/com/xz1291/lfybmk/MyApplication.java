/*
 * An Application subclass that forwards the base-context attach and onCreate to the KKKGameSdk
 * singleton, each after the framework's super call.
 */
package com.xz1291.lfybmk;

import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.KKKGameSdk;

public class MyApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        KKKGameSdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KKKGameSdk.getInstance().initApplication(this);
    }
}
