package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the game SDK's app information: the version name of the package, and the debug flag
 * from the manifest's {@code <meta-data>}.
 */
public class PhoneInfoUtil {

    public static String getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getOWNDebug(Context context) {
        return MetaDataUtil.metaData(context).getBoolean("KKK_DEBUG");
    }
}
