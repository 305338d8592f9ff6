package cn.draritro.tools.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Replaces the SDK's device tools: each value is read from Android, and is "" where the app holds
 * no permission for it.
 */
public class DeviceInfoUtils {

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        return telephony(context).getSimOperator();
    }

    public static String getImsi(Context context) {
        return granted(context, "android.permission.READ_PRIVILEGED_PHONE_STATE") ? telephony(context).getSubscriberId() : "";
    }

    public static String getAndroidDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The hardware address of wlan0, which Android gives only to apps that target before 30.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            StringBuilder mac = new StringBuilder();
            for (int i = 0; address != null && i < address.length; i++) {
                mac.append(String.format(i == 0 ? "%02x" : ":%02x", address[i]));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNet(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName().toLowerCase();
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
