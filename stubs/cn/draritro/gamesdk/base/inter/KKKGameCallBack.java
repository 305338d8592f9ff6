package cn.draritro.gamesdk.base.inter;

/**
 * Stand-in for the game SDK's result callback. A code of 0 means success.
 */
public interface KKKGameCallBack {

    void initOnFinish(int code, String message);

    void chargeOnFinish(int code, String message);

    void loginOnFinish(int code, String message);

    void reloginOnFinish(int code, String message);

    void logoutOnFinish(int code, String message);

    void exitViewOnFinish(int code, String message);

    void extendFunctionOnFinish(String name, String result);
}
