/*
 * Builds JSON request bodies for media event reporting and hands them to d. getCommon runs
 * MediaParamMap.init, then merges device, platform, game, account and identifier fields into the
 * object it is given, and every request method goes through it. reqApiEventReport and
 * reqApiReportPolling merge their own fields into that common object and pass it to d.b with a
 * callback. logPoint instead nests the common fields under general_params and passes the result to
 * d.c with no callback. Exceptions thrown inside these methods are printed, not rethrown.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.fuse.http.d;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.msa.MsaHandler;

import org.json.JSONObject;

/**
 * 类说明：自运营所有网络请求
 */
public class MediaReportRequest {

    /**
     * 通用请求参数
     *
     * @param params  需要的话，可以吧其他参数合并到一个整体请求参数
     */
    public static JSONObject getCommon(Context context, JSONObject params) {
        // params is changed in place and returned, so the caller's object gains all the common
        // fields.
        JSONObject data = params;
        try {
            // Runs first so MediaParamMap holds its values; after the first call it returns at
            // once.
            MediaParamMap.init(context);
            if (data == null)
                data = new JSONObject();

            //统计参数（6）
            if (!data.has("imei")) {
                // imei and utma come from CommonParamMap, not from MediaParamMap.
                data.put("imei", CommonParamMap.get("imei"));
            }
            if (!data.has("utma")) {
                data.put("utma", CommonParamMap.get("utma"));
            }
            if (!data.has("device_uuid")) {
                // device_uuid is fetched from UUIDUtils here rather than from the value cached in
                // MediaParamMap.
                data.put("device_uuid", UUIDUtils.getUUID(context));
            }
            // From here on, each put overwrites any field of the same name that the caller
            // supplied.
            data.put("mac", MediaParamMap.get("mac"));
            data.put("screen", MediaParamMap.get("screen"));
            data.put("model", MediaParamMap.get("model"));

            //公共参数
            data.put("os", MediaParamMap.get("os"));
            data.put("os_version", MediaParamMap.get("os_version"));
            // init never sets simulator, isroot, from_id or channel, so these are sent as ""
            // unless put added them; an empty channel is named from channel_id below.
            data.put("simulator", MediaParamMap.get("simulator"));
            data.put("isroot", MediaParamMap.get("isroot"));
            data.put("serial_number", MediaParamMap.get("serial_number"));
            data.put("imsi", MediaParamMap.get("imsi"));
            data.put("android_id", MediaParamMap.get("android_id"));
            data.put("net", MediaParamMap.get("net"));
            data.put("operators", MediaParamMap.get("operators"));
            data.put("location", MediaParamMap.get("location"));
            // The location detail fields are sent empty, whatever the map holds.
            data.put("lprovince", "");
            data.put("lcity", "");
            data.put("larea", "");
            data.put("laddr", "");

            //平台基础参数
            data.put("version", "10.1.0");
            //游戏版本
            data.put("game_version", MediaParamMap.get("game_version"));
            data.put("platform_version", "");
            // version and server_version are literals here rather than map reads, and they match
            // the values MediaParamMap.init stores.
            data.put("server_version", "2.0.0");
            // ext_device, ext_device2, ext_ad and ext are always sent as new empty objects.
            data.put("ext_device", new JSONObject());
            data.put("ext_device2", new JSONObject());

            //游戏参数（7）
            data.put("is_majia", MediaParamMap.get("is_majia"));
            data.put("from_id", MediaParamMap.get("from_id"));
            data.put("package_id", MediaParamMap.get("package_id"));
            data.put("ext_ad", new JSONObject());
            data.put("channel", MediaParamMap.get("channel"));
            data.put("game_id", MediaParamMap.get("game_id"));
            data.put("game_name", AppUtils.getAppName(context));

            //账号信息参数（3）
            if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
                data.put("phone", CommonBackLoginInfo.getInstance().phone);
            } else {
                data.put("phone", "");
            }
            data.put("is_band_phone", "");
            data.put("is_realname", "");

            //新增参数
            data.put("is_h5_sdk", MediaParamMap.get("is_h5_sdk"));
            data.put("package_name", MediaParamMap.get("package_name"));
            data.put("channel_id", MediaParamMap.get("channel_id"));
            // Applies only when channel is still empty after the copy above: channel_id 0 gives
            // 3k, 33 gives qq3k, and any other id leaves it empty. The "" + prefix compares the id
            // as text whether it was stored as a String or a number.
            if (TextUtils.isEmpty(data.optString("channel"))) {
                if ("0".equals("" + MediaParamMap.get("channel_id"))) {
                    data.put("channel", "3k");
                }
                if ("33".equals("" + MediaParamMap.get("channel_id"))) {
                    data.put("channel", "qq3k");
                }
            }
            data.put("udid", "");
            // oaid, vaid and aaid are read from static fields of MsaHandler at call time.
            data.put("oaid", MsaHandler.oadi);
            data.put("vaid", MsaHandler.vaid);
            data.put("aaid", MsaHandler.aaid);

            data.put("ext", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception occurs partway, the partly filled object is still returned; with null
        // params and a failure inside init, data is still null and null is returned.
        return data;
    }

    /**
     * API事件打点上报
     */
    public static void reqApiEventReport(Context context, String media_sdk, String event, String unique_device, JSONObject event_ext, IRequestCallback callback) {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            // nonce is the current time in milliseconds, as text.
            jsonObjectMain.put("nonce", System.currentTimeMillis() + "");
            jsonObjectMain.put("media_sdk", media_sdk);
            jsonObjectMain.put("unique_device", unique_device);
            jsonObjectMain.put("event", event);
            // A null event_ext is sent as an empty string rather than left out.
            if (event_ext != null) {
                jsonObjectMain.put("event_ext", event_ext);
            } else {
                jsonObjectMain.put("event_ext", "");
            }
            // For active, imei, utma and device_uuid are preset to empty strings so getCommon's
            // has checks leave them empty; a null event throws here, and the catch only prints it.
            if (event.equals("active")) {
                //激活
                jsonObjectMain.put("imei", "");
                jsonObjectMain.put("utma", "");
                jsonObjectMain.put("device_uuid", "");
            }
            JSONObject metaJsonObject = getCommon(context, jsonObjectMain);
            MediaLog.d("请求参数:" + metaJsonObject.toString());
            // d.b receives the application context rather than the caller's context, along with
            // the merged body, the event-report URL constant and the callback.
            d.b(context.getApplicationContext(),
                    MediaTrackUtils.BASIC_URL_EVENT_REPORT,
                    metaJsonObject,
                    callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 轮询查询请求
     */
    public static void reqApiReportPolling(Context context, String media_sdk, String unique_device, IRequestCallback callback) {
        // Same flow as the event report but with no event fields and no logging, so getCommon
        // fills imei, utma and device_uuid.
        try {
            JSONObject jsonObjectMain = new JSONObject();
            jsonObjectMain.put("media_sdk", media_sdk);
            jsonObjectMain.put("nonce", System.currentTimeMillis() + "");
            jsonObjectMain.put("unique_device", unique_device);
            JSONObject metaJsonObject = getCommon(context, jsonObjectMain);
            d.b(context.getApplicationContext(),
                    MediaTrackUtils.BASIC_URL_REPORT_POLLING,
                    metaJsonObject,
                    callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a client report with the common fields nested as an object under general_params
     * instead of merged in, and action_ext_params sent as JSON text; d.c gets a null callback, so
     * the caller receives no result.
     */
    public static void logPoint(Context context, String media_sdk, String action_type, String app_id, JSONObject action_ext_params) {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            jsonObjectMain.put("media_sdk", media_sdk);/*媒体SDK标识*/
            jsonObjectMain.put("action_type", action_type);/*报文事件类型*/
            if (action_ext_params != null) {
                jsonObjectMain.put("action_ext_params", action_ext_params.toString());
            } else {
                jsonObjectMain.put("action_ext_params", "");
            }
            // getCommon gets null here, so it builds a new object and always fills imei, utma and
            // device_uuid from their stored sources.
            jsonObjectMain.put("general_params", getCommon(context, null));/*相关报文*/
            jsonObjectMain.put("app_id", app_id);/*自研sdk中分配应用id*/

            MediaLog.d("客户端上报打点请求参数:" + jsonObjectMain.toString());
            d.c(context.getApplicationContext(),
                    MediaTrackUtils.BASIC_URL_CLIENT_REPORT,
                    jsonObjectMain,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
