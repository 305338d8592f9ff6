package cn.draritro.gamesdk.entry;

/**
 * Stand-in for the game SDK's event names.
 */
public class CommonEvent {

    public static final String SDK_EVENT_GAME_INIT_BEFORE = "game_init_before";
    public static final String SDK_EVENT_GAME_INIT_OK = "game_init_ok";
    public static final String SDK_EVENT_GAME_LOGIN_OK = "game_login_ok";
}
