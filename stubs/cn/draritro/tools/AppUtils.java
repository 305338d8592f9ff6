package cn.draritro.tools;

import android.content.Context;

/**
 * Replaces the SDK's app tools: the app's label from the package.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
