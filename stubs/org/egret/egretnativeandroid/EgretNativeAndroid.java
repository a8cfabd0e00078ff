// Stand-in for the Egret native runtime (a game engine and renderer): no registry serves it.
// It loads and draws nothing; it keeps what the activity registers and sends, so that a test can
// play the game's JavaScript side.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {
    public static final String RUNNING = "running";
    public static final String PAUSED = "paused";
    public static final String EXITED = "exited";

    private static volatile EgretNativeAndroid lastMade;

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces =
            new HashMap<String, INativePlayer.INativeInterface>();
    private final List<Map.Entry<String, String>> sent =
            new CopyOnWriteArrayList<Map.Entry<String, String>>();
    private FrameLayout rootFrameLayout;
    private String state;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        lastMade = this;
    }

    /** The engine that was made last, for a test. */
    public static EgretNativeAndroid getLastMade() {
        return lastMade;
    }

    /** Whether the device supports OpenGL ES 2.0. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        rootFrameLayout = new FrameLayout(context);
        state = RUNNING;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** A message to the game: kept, in order, for a test to read. */
    public void callExternalInterface(String name, String message) {
        sent.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, message));
    }

    public List<Map.Entry<String, String>> getSentMessages() {
        return new ArrayList<Map.Entry<String, String>>(sent);
    }

    /** The game's JavaScript calls the native function registered under name, if any. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null) {
            callback.callback(message);
        }
    }

    public void pause() {
        state = PAUSED;
    }

    public void resume() {
        state = RUNNING;
    }

    public void exitGame() {
        state = EXITED;
    }

    /** RUNNING, PAUSED or EXITED; null before initialize. */
    public String getState() {
        return state;
    }
}
