/*
 * Gives the patch pass file and JSON helpers that report failure by returning null, an empty array
 * or a log line rather than throwing. Every read and copy goes through the private copy loop,
 * which moves data in 4096-byte chunks and always closes the input stream; read then decodes the
 * collected bytes as UTF-8. readString picks between a file in storage and an APK asset by a
 * leading slash, and copyFile relies on createFile to make the destination's folders first.
 */
package com.xz1291.lfybmk.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File and JSON helpers for the patch pass.
 */
public class AppUtils {

    private static final String TAG = "com.xz1291.lfybmk";

    /**
     * Null when str is null or not a JSON object.
     */
    public static JSONObject getJsonByStr(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The array under key, or an empty one when json is null or holds none.
     */
    public static JSONArray getJsonArrayData(String key, JSONObject json) {
        // optJSONArray gives null both for a missing key and for a value that is not an array, so
        // either case, like a null json, ends in a fresh empty array that callers can iterate
        // without checks.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(File file) {
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An absolute path names a file in storage; any other path an asset, such as game/manifest.json.
     * Null when it can't be read.
     */
    public static String readString(Context context, String path) {
        if (path.startsWith("/")) {
            return readFile(new File(path));
        }
        try {
            return read(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Type 2, the only one the launcher asks about, is a file in storage.
     */
    public static boolean isFileExistCfg(Context context, String path, int type) {
        return new File(path).isFile();
    }

    /**
     * Creates the file and its folders when they are missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        // mkdirs returns false when the folders already exist; the result is ignored, so an
        // existing tree is not an error.
        file.getParentFile().mkdirs();
        // createNewFile leaves an existing file alone and returns false; copyFile then truncates
        // it when it opens the FileOutputStream.
        file.createNewFile();
        return file;
    }

    /**
     * Copies from over to, creating to's folders. A failure is only logged.
     */
    public static void copyFile(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(createFile(to));
            copy(in, out);
            // The input stream is closed inside copy; only the output is closed here.
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + from + " " + e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decoding happens once over all the bytes, so a multi-byte UTF-8 character split across
        // two 4096-byte reads still comes out whole.
        return out.toString("UTF-8");
    }

    /**
     * Copies all of in to out, then closes in.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] bytes = new byte[4096];
            int c;
            // read returns -1 only at end of stream and may fill fewer than 4096 bytes, so only
            // the first c bytes are written each round.
            while ((c = in.read(bytes)) != -1) {
                out.write(bytes, 0, c);
            }
        } finally {
            in.close();
        }
    }
}
