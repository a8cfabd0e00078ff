// Stand-in for the Egret native runtime (a game engine and renderer): no registry serves it.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A native function that the game's JavaScript calls by name. */
    interface INativeInterface {
        void callback(String message);
    }
}
