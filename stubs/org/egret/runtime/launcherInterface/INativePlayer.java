package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the game runtime's player interface: the callback through which the game's side
 * calls the launcher by name.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
