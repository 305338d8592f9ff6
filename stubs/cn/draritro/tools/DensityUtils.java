package cn.draritro.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Replaces the SDK's screen tools: the full screen's size in pixels, from the display's real
 * metrics.
 */
public class DensityUtils {

    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
