/*
 * Writes media-report debug lines to the Android log under the fixed tag MediaReport.
 */
package cn.draritro.gamesdk.fuse.media;

import android.util.Log;

/**
 * Debug log of the media-report part.
 */
public class MediaLog {

    public static void d(String msg) {
        Log.d("MediaReport", msg);
    }
}
