package cn.draritro.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.tools.UUIDUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the game SDK, a sign-in, billing and user-centre service: no network and no screens.
 * It keeps the callback that init gets and answers through it at once. The guest signs in with the
 * id that UUIDUtils keeps, a charge is never paid, the age stays 0 until the real-name page records
 * one and the phone stays unbound until the bind page binds it. Everything else it is handed is
 * logged under the tag KKKGameSdk.
 */
public class KKKGameSdk {

    private static final String TAG = "KKKGameSdk";
    /**
     * The age that a real-name check records for the guest.
     */
    private static final int CHECKED_AGE = 18;
    private static final KKKGameSdk instance = new KKKGameSdk();

    private KKKGameCallBack callBack;
    private int userAge = 0;
    private boolean phoneBound = false;

    public static KKKGameSdk getInstance() {
        return instance;
    }

    private void log(String what, Object detail) {
        Log.i(TAG, what + " " + detail);
    }

    public void attachBaseContext(Application application, Context base) {
        log("attachBaseContext", application.getPackageName());
    }

    public void initApplication(Application application) {
        log("initApplication", application.getPackageName());
    }

    /**
     * Every init starts a new guest session: age 0 and no phone.
     */
    public void init(Activity activity, KKKGameInitInfo initInfo, KKKGameCallBack callBack) {
        log("init", initInfo);
        this.callBack = callBack;
        userAge = 0;
        phoneBound = false;
        callBack.initOnFinish(0, "init ok");
    }

    public void onEvent(Context context, String event, JSONObject data) {
        log("onEvent", event);
    }

    public int getDeployId(Context context) {
        return MetaDataUtil.getDeployId(context);
    }

    public String getPackageId(Context context) {
        return "" + MetaDataUtil.get3kPackageId(context);
    }

    public void login(Activity activity) {
        log("login", "guest");
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("userId", UUIDUtils.getUUID(activity));
        user.put("hasCheck", userAge > 0);
        callBack.loginOnFinish(0, new JSONObject(user).toString());
    }

    public void reLogin(Activity activity) {
        log("reLogin", "guest");
        callBack.reloginOnFinish(0, "");
    }

    public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
        log("charge", chargeInfo);
        callBack.chargeOnFinish(1, "unpaid");
    }

    public void roleCreate(Activity activity, KKKGameRoleData roleData) {
        log("roleCreate", roleData);
    }

    public void roleLogin(Activity activity, KKKGameRoleData roleData) {
        log("roleLogin", roleData);
    }

    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
        log("roleLevelUpdate", roleData);
    }

    public void openGmPage(Activity activity) {
        log("openGmPage", "");
    }

    public void showPersonView(Activity activity) {
        log("showPersonView", "");
    }

    public void extendFunctionExecute(Activity activity, String name, String params, KKKCallback callback) {
        log("extendFunctionExecute", name + " " + params);
    }

    /**
     * Answers getUserAge with the guest's age, and null to any other name.
     */
    public Object extendFunctionExecute(Activity activity, String name, String params) {
        log("extendFunctionExecute", name + " " + params);
        return "getUserAge".equals(name) ? (Object) userAge : null;
    }

    public void openRealNamePage(Activity activity, int type, KKKCallback callback) {
        log("openRealNamePage", type);
        userAge = CHECKED_AGE;
        callback.onSuccess("0");
    }

    public boolean checkBindPhoneState() {
        return phoneBound;
    }

    public void openBindPhonePage(Activity activity, KKKCallback callback) {
        log("openBindPhonePage", "");
        phoneBound = true;
        callback.onSuccess("1");
    }

    public boolean hasExitView(Activity activity) {
        return false;
    }

    public void showExitView(Activity activity) {
        log("showExitView", "");
    }

    public void onStart(Activity activity) {
        log("onStart", "");
    }

    public void onResume(Activity activity) {
        log("onResume", "");
    }

    public void onPause(Activity activity) {
        log("onPause", "");
    }

    public void onStop(Activity activity) {
        log("onStop", "");
    }

    public void onRestart(Activity activity) {
        log("onRestart", "");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy", "");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode + " " + resultCode);
    }

    public void onWindowFocusChanged() {
        log("onWindowFocusChanged", "");
    }
}
