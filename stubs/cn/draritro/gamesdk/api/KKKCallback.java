package cn.draritro.gamesdk.api;

/**
 * Stand-in for the game SDK's page callback.
 */
public interface KKKCallback {

    void onSuccess(String result);

    void onFailure(String message, int code);
}
