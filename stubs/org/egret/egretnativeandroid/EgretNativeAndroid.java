package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game runtime, a renderer that is not rebuilt here. It holds config, passes the
 * GL check, keeps the URL that initialize loads, gives a FrameLayout as root, keeps each interface
 * the launcher sets, lets the game's side call one by name, and keeps and logs what the launcher
 * sends, as "name message".
 */
public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeAndroid";

    public final Config config = new Config();
    public String url;
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
    private final FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /**
     * Always true in this stub, unlike Egret Native, which checks that the device supports the
     * OpenGL ES version the runtime needs.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url);
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * What the game's side does to call the launcher.
     */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /**
     * This stub only logs and keeps the message, unlike Egret Native, which hands it to the game's
     * script side.
     */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + " " + message);
        sent.add(name + " " + message);
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }
}
