package cn.draritro.gamesdk.fuse.http;

import android.content.Context;

import cn.draritro.gamesdk.base.inter.IRequestCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Stand-in for the game SDK's HTTP client: b and c POST the JSON to the URL on a background thread
 * and hand the answer, or the failure, to the callback when there is one.
 */
public class d {

    public static void b(Context context, final String url, final JSONObject params, final IRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String answer;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.toString().getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                    answer = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                    connection.disconnect();
                } catch (Exception e) {
                    answer = e.toString();
                }
                if (callback == null) {
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure(answer, code);
                }
            }
        }).start();
    }

    public static void c(Context context, String url, JSONObject params, IRequestCallback callback) {
        b(context, url, params, callback);
    }
}
