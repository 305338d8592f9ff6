package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Replaces the SDK's device id: a random UUID, generated once and kept in SharedPreferences.
 */
public class UUIDUtils {

    private static boolean print = false;
    private static String tag = "";

    public static void setPrint(boolean isPrint, String printTag) {
        print = isPrint;
        tag = printTag;
    }

    public static String getUUID(Context context) {
        return keptId(context, "uuid", print, tag);
    }

    /**
     * The id kept under key, generated and kept on first use.
     */
    static synchronized String keptId(Context context, String key, boolean print, String tag) {
        SharedPreferences preferences = context.getSharedPreferences("cn.draritro.tools", Context.MODE_PRIVATE);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).commit();
        }
        if (print) {
            Log.d(tag, key + " " + id);
        }
        return id;
    }
}
