package cn.draritro.gamesdk.base.entity;

/**
 * Stand-in for the game SDK's own common parameters. This stand-in collects none: every key, and
 * the md5 of the game package, read as "".
 */
public class CommonParamMap {

    public static Object get(String key) {
        return "";
    }

    public static String getPackageFileMd5() {
        return "";
    }
}
