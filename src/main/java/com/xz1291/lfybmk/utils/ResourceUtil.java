/*
 * Turns a resource name into its numeric id by asking Resources.getIdentifier for that name under
 * the type layout, id or string in the app's own package, so callers can find resources without
 * compile-time R references; a name that is not found gives 0.
 */
package com.xz1291.lfybmk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
