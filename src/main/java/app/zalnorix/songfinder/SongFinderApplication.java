/*
 * Sets up the application process: multidex class loading is installed as soon as a base context
 * exists, and creation then logs, runs the DexBridge hook, lets the framework finish its own
 * onCreate, and initializes Firebase with this application as context.
 */
package app.zalnorix.songfinder;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import app.zalnorix.songfinder.service.AdsService;

import com.google.firebase.FirebaseApp;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class SongFinderApplication extends Application {

    private AdsService adsService;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run after super.attachBaseContext, so a base context exists, and before any class
        // from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lapp/zalnorix/songfinder/SongFinderApplication;->onCreate()V");
        // Runs before super.onCreate; Firebase is started only after the framework's own setup has
        // finished.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
