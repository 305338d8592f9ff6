package cn.draritro.gamesdk.base.entity;

/**
 * Stand-in for the game SDK's signed-in account. The local guest has no phone number.
 */
public class CommonBackLoginInfo {

    private static final CommonBackLoginInfo instance = new CommonBackLoginInfo();

    public String phone;

    public static CommonBackLoginInfo getInstance() {
        return instance;
    }
}
