/*
 * Keeps one process-wide map of common report parameters. init fills it once from manifest
 * metadata, app info and device queries, and get and containsKey read it back by key. Either init
 * or put creates the map, so put can run before init; init then adds its keys on top and
 * overwrites any entry with the same name. Only init is synchronized, while get, containsKey and
 * put use the same HashMap without locking. A missing key reads as an empty string rather than
 * null, so callers can pass the result straight into JSON.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.location.LocationUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/*
 * 类说明：平台内常用参数key
 */
public class MediaParamMap {

    /**
     * Shared by every static method and null until init or put first runs; get and containsKey
     * treat null as an empty map.
     */
    private static Map<String, Object> paramMap;
    /**
     * Set at the start of the fill, so once init has begun, later calls skip it and the stored
     * device values are never refreshed.
     */
    private static boolean isDefaultInit = false;

    /*
     * 只初始化一次默认参数
     */
    public static synchronized void init(Context context) {
        if (!isDefaultInit) {
            isDefaultInit = true;
            // put may already have created the map, and keeping it preserves those entries.
            if (paramMap == null) {
                paramMap = new HashMap<>();
            }
            // Prefixing with an empty string stores the package id as a String.
            paramMap.put("package_id", "" + MetaDataUtil.get3kPackageId(context));
            paramMap.put("game_id", MetaDataUtil.getGameId(context));

            // channel_id holds the deploy id when checkDeployId passes, otherwise the platform
            // channel id as text; MediaReportRequest later maps the values 0 and 33 to channel
            // names.
            if (MetaDataUtil.checkDeployId(context)) {
                paramMap.put("channel_id", MetaDataUtil.getDeployId(context));
            } else {
                paramMap.put("channel_id", "" + MetaDataUtil.getPlatformChannelId(context));
            }

            // Both flags are stored as the integers 1 or 0, not as booleans.
            paramMap.put("is_h5_sdk", MetaDataUtil.getH5GameFlag(context) ? 1 : 0);
            paramMap.put("is_majia", MetaDataUtil.getMaJiaFlag(context) ? 1 : 0);

            //后台版本
            paramMap.put("server_version", "2.0.0");

            //版本号
            paramMap.put("version", "10.1.0");
            //游戏的版本
            paramMap.put("game_version", PhoneInfoUtil.getGameVersion(context));
            //运营商
            paramMap.put("operators", DeviceInfoUtils.getSimOperator(context));
            //分辨率
            paramMap.put("screen", context instanceof Activity ? DensityUtils.getResolutionByFullScreen((Activity) context) : "");
            //位置信息
            paramMap.put("location", LocationUtils.getLocations(context));
            // The four location detail fields are always stored as empty strings; only location
            // holds a queried value.
            paramMap.put("lprovince", "");
            paramMap.put("lcity", "");
            paramMap.put("larea", "");
            paramMap.put("laddr", "");

            paramMap.put("imsi", DeviceInfoUtils.getImsi(context));
            paramMap.put("android_id", DeviceInfoUtils.getAndroidDeviceId(context));


            // When the debug flag is on, the three id helpers are switched to print under the
            // commonsdk tag before tkid and device_uuid are fetched below.
            if (PhoneInfoUtil.getOWNDebug(context)) {
                UtmaUtils.setPrint(true, "commonsdk");
                UUIDUtils.setPrint(true, "commonsdk");
                TKIDUtils.setPrint(true, "commonsdk");
            }
            paramMap.put("tkid", TKIDUtils.getTKIDInfo(context));
            paramMap.put("serial_number", DeviceInfoUtils.getSerialNumber());
            // mac goes through encode, so a null or empty address is stored as none and any other
            // value is URL-encoded; model gets the same treatment.
            paramMap.put("mac", encode(DeviceInfoUtils.getMacAddress(context)));
            paramMap.put("device_uuid", UUIDUtils.getUUID(context));

            //设备基础信息
            paramMap.put("net", DeviceInfoUtils.getNet(context));
            //如果是安卓，这里为1
            paramMap.put("os", "1");
            //版本
            paramMap.put("os_version", Build.VERSION.RELEASE);
            //机型
            paramMap.put("model", encode(DeviceInfoUtils.getModel()));
            //包名
            paramMap.put("package_name", context.getPackageName());
            //游戏压缩包的md5
            paramMap.put("pkg_mark", CommonParamMap.getPackageFileMd5());
            MediaLog.d("CommonParamMap.init end");
        }
    }

    /**
     * <p>Title: get</p>
     * <p>Description: 通过key获取map中的值</p>
     */
    public static Object get(String key) {
        // A null map and an absent key both return an empty string, so a caller can't tell them
        // from a key stored as an empty string; a key stored with a null value returns null.
        String errorMsg = "";
        if (paramMap == null) {
            return errorMsg;
        } else {
            if (paramMap.containsKey(key)) {
                return paramMap.get(key);
            } else {
                return errorMsg;
            }
        }
    }

    /**
     * <p>Title: contains</p>
     * <p>Description: 通过key判断map中是否存在该值</p>
     */
    public static boolean containsKey(String key) {
        if (paramMap == null) {
            return false;
        } else {
            return paramMap.containsKey(key);
        }
    }

    /**
     * <p>Title: put</p>
     * <p>Description: 设置值并保存</p>
     */

    public static void put(String key, Object value) {
        // Lazy creation lets put run before init, and a later init keeps these entries except
        // where it writes the same key.
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    /**
     * Example: "Model X 7" becomes "Model+X+7" through the one-argument URLEncoder.encode, which
     * uses the platform default charset; null or "" becomes "none".
     */
    protected static String encode(String encodeString) {
        if (TextUtils.isEmpty(encodeString))
            return "none";
        return URLEncoder.encode(encodeString);
    }
}
