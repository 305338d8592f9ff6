package cn.draritro.gamesdk.base.inter;

/**
 * Stand-in for the game SDK's HTTP callback: the answer's body, or the failure with its HTTP status
 * (-1 when no answer came).
 */
public interface IRequestCallback {

    void onSuccess(String result);

    void onFailure(String message, int code);
}
