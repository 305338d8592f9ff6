package cn.draritro.tools;

import android.content.Context;

/**
 * Replaces the SDK's tracking id: a random id, generated once and kept in SharedPreferences.
 */
public class TKIDUtils {

    private static boolean print = false;
    private static String tag = "";

    public static void setPrint(boolean isPrint, String printTag) {
        print = isPrint;
        tag = printTag;
    }

    public static String getTKIDInfo(Context context) {
        return UUIDUtils.keptId(context, "tkid", print, tag);
    }
}
