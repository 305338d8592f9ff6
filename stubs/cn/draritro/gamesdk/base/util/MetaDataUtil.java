package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the game SDK's reader of ids and flags: it reads them from the {@code <meta-data>}
 * of the app's manifest.
 */
public class MetaDataUtil {

    static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public static int get3kPackageId(Context context) {
        return metaData(context).getInt("KKK_PACKAGE_ID");
    }

    public static String getGameId(Context context) {
        return String.valueOf(metaData(context).get("KKK_GAME_ID"));
    }

    public static boolean checkDeployId(Context context) {
        return metaData(context).containsKey("KKK_DEPLOY_ID");
    }

    public static int getDeployId(Context context) {
        return metaData(context).getInt("KKK_DEPLOY_ID");
    }

    public static int getPlatformChannelId(Context context) {
        return metaData(context).getInt("KKK_PLATFORM_CHANNEL_ID");
    }

    public static boolean getH5GameFlag(Context context) {
        return metaData(context).getBoolean("KKK_H5_GAME");
    }

    public static boolean getMaJiaFlag(Context context) {
        return metaData(context).getBoolean("KKK_MAJIA");
    }
}
