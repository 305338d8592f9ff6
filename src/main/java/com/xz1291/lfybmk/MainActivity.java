/*
 * Runs the game activity: it starts the game SDK, shows a splash for 1.8 seconds, then either
 * loads the game page straight away or first brings the local file cache up to date. The update
 * path downloads a remote manifest and then a version file, compares each with the cached or
 * bundled copy, and fetches the differing files one at a time on background threads. It then
 * copies the new manifest and version into the cache and starts the Egret player. Callbacks
 * registered on the player let game script call the SDK, and SDK results go back through
 * callExternalInterface. Progress, retry counts and update flags are kept in shared instance
 * fields.
 */
package com.xz1291.lfybmk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.entry.CommonEvent;

import com.xz1291.lfybmk.utils.AppUtils;
import com.xz1291.lfybmk.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Log tag used when the splash or loading image fails to decode.
     */
    private final String TAG = "com.xz1291.lfybmk";
    private EgretNativeAndroid nativeAndroid;
    private ImageView splashImageView;
    private ImageView imageView;
    private TextView textView;
    /**
     * Counts failed download attempts across every request of an update; once it reaches three,
     * the retry button is shown instead of another automatic attempt.
     */
    private int normalSerFailedTimes = 0;
    /**
     * Set when automatic retries run out; onDownloadClicked uses it to resume the failed step
     * rather than start over from the first file.
     */
    private boolean downFailed = false;
    /**
     * Type code of the request that gave up: Constant.MANIFEST, Constant.VER, or anything else for
     * a resource file.
     */
    private int failedType = 0;
    /**
     * Set when the version comparison queued files; it tells onPatchFinished to copy the
     * downloaded version file into the cache.
     */
    private boolean ncVersion = false;
    /**
     * Set when the manifest comparison queued files; it tells onPatchFinished to copy the
     * downloaded manifest into the cache.
     */
    private boolean ncManifest = false;
    /**
     * Position in downloadList of the last file that finished; the next request uses index + 1,
     * and a retry goes back from here.
     */
    private int index = 0;
    /**
     * Becomes true once every queued file has finished; checkFile acts only when it is set.
     */
    private boolean isOver = false;

    /**
     * Local version map: the cached version file when it can be read, otherwise the bundled one.
     * The remote version file is compared against it.
     */
    private JSONObject updVer = null;

    /**
     * Relative paths to fetch, in order: manifest additions first, then changed version entries.
     * Each file's list position travels with its request and drives the progress percent.
     */
    List<String> downloadList = new ArrayList<String>();
    /**
     * Status text shown above the progress bar.
     */
    private TextView label = null;
    /**
     * Retry button, shown after three failures and hidden again when clicked.
     */
    private Button updateBtn = null;
    /**
     * Fill of the progress bar; updateProgress maps a percent onto its level.
     */
    private ClipDrawable clipDrawable = null;
    private String guid;
    /**
     * Taken from the userId in a successful login result; static, so it is shared by every
     * instance.
     */
    private static String uid;

    /**
     * Deploy id from the SDK as text, returned to script by checkChannelId.
     */
    static String cpChannelId;
    /**
     * Package id from the SDK; sent as cid on the game page URL and returned by checkFromId.
     */
    static String fromId;
    /**
     * Reset in onCreate; the first doSdkLogin call flips it so the init-ok event is logged only
     * once.
     */
    static Boolean isGameInited;

    /**
     * Turns SDK results into calls into the game script; result codes decide which named external
     * call, if any, is made.
     */
    private KKKGameCallBack sdkCallBack = new KKKGameCallBack() {
        // Shows the SDK's message as a toast only for a non-zero code; success is silent.
        @Override
        public void initOnFinish(int i, String s) {
            if (i != 0) {
                Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
            }
        }

        // Only failures are reported, as payResult with fail; a zero code sends nothing to the
        // script.
        @Override
        public void chargeOnFinish(int i, String s) {
            if (i != 0) {
                nativeAndroid.callExternalInterface("payResult", "fail");
            }
        }

        // Codes 0 and 1 parse the result JSON, keep its userId in uid, pass the whole JSON to
        // sdkLoginRes and log the login event; every other code sends sdkLoginRes with an empty
        // string. A missing userId or a missing or non-boolean hasCheck throws and is caught, so
        // the script then gets no sdkLoginRes at all.
        @Override
        public void loginOnFinish(int i, String s) {
            switch (i) {
                case 0:
                case 1: {
                    try {
                        JSONObject loginInfo = new JSONObject(s);
                        uid = loginInfo.getString("userId");
                        loginInfo.getBoolean("hasCheck");
                        nativeAndroid.callExternalInterface("sdkLoginRes", loginInfo.toString());
                        KKKGameSdk.getInstance().onEvent(MainActivity.this, CommonEvent.SDK_EVENT_GAME_LOGIN_OK, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 2: {
                    nativeAndroid.callExternalInterface("sdkLoginRes", "");
                }
                break;
                default: {
                    nativeAndroid.callExternalInterface("sdkLoginRes", "");
                }
                break;
            }
        }

        // Codes 0, 1 and 3 tell the script to relogin, and code 4 tells it to log out; any other
        // code is ignored.
        @Override
        public void reloginOnFinish(int i, String s) {
            switch (i) {
                case 0:
                case 3: {
                    nativeAndroid.callExternalInterface("relogin", "");
                }
                break;
                case 1: {
                    nativeAndroid.callExternalInterface("relogin", "");
                }
                break;
                case 4: {
                    nativeAndroid.callExternalInterface("logout", "");
                }
                break;

            }
        }

        // Forwards logout to the script only on code 0.
        @Override
        public void logoutOnFinish(int i, String s) {
            if (i == 0) {
                nativeAndroid.callExternalInterface("logout", "");
            }
        }

        // Closes the activity only when the exit view reports code 0.
        @Override
        public void exitViewOnFinish(int i, String s) {
            if (i == 0) {
                finish();
            }
        }

        // Handles only the realName extension: it forwards userAge as checkRealNameAuthRes when
        // present, and ends the process when isExitGame is true. Malformed JSON is logged and
        // ignored, and other extension names do nothing.
        @Override
        public void extendFunctionOnFinish(String s, String s1) {
            if (s.equals("realName")) {
                try {
                    JSONObject jsonObject = new JSONObject(s1);
                    if (jsonObject.has("userAge")) {
                        Integer userAge = jsonObject.getInt("userAge");
                        nativeAndroid.callExternalInterface("checkRealNameAuthRes", userAge + "");
                    }
                    if (jsonObject.has("isExitGame")) {
                        if (jsonObject.getBoolean("isExitGame")) {
                            System.exit(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * The SDK is configured and initialised first. The cache paths are then set before any
     * download or gotoGame, because both build every file path from Constant.PreloadPath and
     * Constant.BackUpPath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 对应初始化横竖屏方式,
        KKKGameInitInfo initInfo = new KKKGameInitInfo();
        initInfo.setLandScape(false); //根据游戏设置横竖屏幕
        //设置开放浮标出现位置和出现坐标
        initInfo.setFloatPosition(4);
        initInfo.setXYLocation(0, 0.2f);
        //设置虚拟币兑换比率
        initInfo.setRate(1);
        //设置虚拟币的名称
        initInfo.setProductName("仙石");
        //是否开启DEBUG模式
        initInfo.setDebug(false);

        KKKGameSdk.getInstance().onEvent(MainActivity.this, CommonEvent.SDK_EVENT_GAME_INIT_BEFORE, null);
        KKKGameSdk.getInstance().init(this, initInfo, sdkCallBack);

        // Concatenating with an empty string turns the deploy id into the text later sent by
        // checkChannelIdRes.
        cpChannelId = KKKGameSdk.getInstance().getDeployId(this) + "";
        fromId = KKKGameSdk.getInstance().getPackageId(this);
        isGameInited = false;

        nativeAndroid = new EgretNativeAndroid(this);
        setContentView(ResourceUtil.getLayoutId(this, "barview"));
        ImageView imageViewBar = findViewById(ResourceUtil.getResourceId(this, "imageViewBar"));
        // The bar's drawable must be a ClipDrawable, because updateProgress drives its level.
        clipDrawable = (ClipDrawable) imageViewBar.getDrawable();
        label = findViewById(ResourceUtil.getResourceId(this, "updlable"));
        updateText("正在检测更新...");


        updateBtn = findViewById(ResourceUtil.getResourceId(this, "upd_btn"));
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClicked();
            }
        });

        String cachePath = getCachePath(this);

        // Downloaded game files live under the cache's upd folder, which gotoGame hands to the
        // player as its preload path.
        Constant.PreloadPath = cachePath + "/" + "upd/";
        // Freshly downloaded manifest and version files wait under backup until every queued file
        // has been fetched.
        Constant.BackUpPath = cachePath + "/" + "backup" + "/";

        // onCreate runs on the UI thread, so showSplash adds the splash over the progress layout
        // at once.
        showSplash();

        // The Handler is bound to the main looper, so after 1800 ms the splash removal and game
        // start run on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSplash();
                startGame();
            }
        }, 1800);
    }

    /**
     * Constant.needPrevLoad chooses between running the manifest and version update first and
     * loading the page straight away.
     */
    public void startGame() {
        //是否預加載
        if (Constant.needPrevLoad) {
            preloadGame();
        } else {
            gotoGame();
        }
    }

    /**
     * Reached either from startGame on the UI thread or from a download or timer thread after an
     * update, so UI changes here are posted with runUiThread.
     */
    private void gotoGame() {
        if (clipDrawable != null) {
            // Fills the bar, level 10000, before the player replaces the layout.
            updateProgress(100);
        }

        // Without OpenGL ES 2.0 the player is never initialised and the progress layout stays on
        // screen.
        if (!nativeAndroid.checkGlEsVersion()) {
            runUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // Points the player at the folder where this activity stores updated files.
        nativeAndroid.config.preloadPath = Constant.PreloadPath;
        /**
         * 设置游戏的内部接口，游戏Native加载完成后立即初始化这些接口，方便Native后续的调用。
         * Set the inter-service interface of the game, the game Native
         * loads the completion and initializes these interfaces immediately to facilitate subsequent native calls.
         * */

        setExternalInterfaces();

        // The random v parameter gives each launch a new URL, so a cached index page is not
        // reused; cid carries the package id.
        final String url = Constant.CDN_URL + Constant.INDEX_PAGE + "?v=" + Math.random() + "&cid=" + fromId;//要加上channelID


        // If initialize fails, the content view is not switched and the progress layout remains.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nativeAndroid.initialize(url)) {
                    return;
                }
                setContentView(nativeAndroid.getRootFrameLayout());
            }
        });

        // showLoading is posted or run after the initialize runnable above on the same UI thread,
        // so the root frame layout is already the content view when the loading views are added to
        // it.
        showLoading();
    }

    /**
     * The app's private cache directory; both update folders sit under it.
     */
    public String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    private void runUiThread(Runnable runnable) {
        this.runOnUiThread(runnable);
    }

    /**
     * Must run after showSplash has added the image, because the image is removed through its
     * parent.
     */
    public void hideSplash() {
        ViewGroup parent = (ViewGroup) splashImageView.getParent();
        parent.removeView(splashImageView);
    }

    /**
     * instanceof is false for null, so the image and text views are created and added to the
     * player's root layout only on the first call; later calls only reload the bitmap. A decoding
     * error is logged and leaves the image empty.
     */
    public void showLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!(imageView instanceof ImageView)) {
                    imageView = new ImageView(MainActivity.this);
                    nativeAndroid.getRootFrameLayout().addView(imageView);
                }

                if (!(textView instanceof TextView)) {
                    textView = new TextView(MainActivity.this);
                    int strLoad = ResourceUtil.getStringId(MainActivity.this, "load_tips");
                    textView.setText(strLoad);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(20);
                    textView.setTextColor(Color.rgb(47, 79, 79));
                    nativeAndroid.getRootFrameLayout().addView(textView);
                }

                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("kkk_res/kkk_loading.jpg"));
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);


                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Removes both loading views; doSdkLogin calls this when the script asks for login.
     */
    public void hideLoading() {
        nativeAndroid.getRootFrameLayout().removeView(imageView);
        nativeAndroid.getRootFrameLayout().removeView(textView);
    }

    /**
     * Adds a full-size splash image on top of the current content. If the asset cannot be opened,
     * the error is logged and no view is added.
     */
    public void showSplash() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(splashImageView instanceof ImageView)) {
                    splashImageView = new ImageView(MainActivity.this);
                }

                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("kkk_res/kkk_splash.png"));
                    splashImageView.setImageBitmap(bitmap);
                    splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    addContentView(splashImageView, par);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Each name registered here is a function the game script can call. Replies go back through
     * callExternalInterface, several of them under a name ending in Res.
     */
    private void setExternalInterfaces() {
        final MainActivity mActivity = MainActivity.this;

        // Hides the loading overlay and opens SDK login, whose result arrives in
        // sdkCallBack.loginOnFinish. The init-ok event is logged only on the first call since
        // onCreate.
        nativeAndroid.setExternalInterface("doSdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideLoading();
                KKKGameSdk.getInstance().login(mActivity);

                if (!isGameInited){
                    isGameInited = true;
                    KKKGameSdk.getInstance().onEvent(mActivity, CommonEvent.SDK_EVENT_GAME_INIT_OK, null);
                }
            }
        });

        // createRole, changeRole and upgradeRole all pass the script's JSON through
        // getKKKGameRoleData; when a key is missing, that method returns null, and null is what
        // the SDK receives.
        nativeAndroid.setExternalInterface("createRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                KKKGameSdk.getInstance().roleCreate(mActivity, getKKKGameRoleData(message));
            }
        });

        nativeAndroid.setExternalInterface("changeRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                KKKGameSdk.getInstance().roleLogin(mActivity, getKKKGameRoleData(message));
            }
        });

        nativeAndroid.setExternalInterface("upgradeRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                KKKGameSdk.getInstance().roleLevelUpdate(mActivity, getKKKGameRoleData(message));
            }
        });

        // An empty message opens the GM page, callJoinQQGroup runs that extension, and any other
        // text is wrapped as a JSON object whose url field holds the message and sent to
        // openFuseWebView.
        nativeAndroid.setExternalInterface("openGmPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message.equals("")) {
                    KKKGameSdk.getInstance().openGmPage(mActivity);
                } else if (message != null) {
                    if (message.equals("callJoinQQGroup")) {
                        KKKGameSdk.getInstance().extendFunctionExecute(mActivity, "callJoinQQGroup", null, null);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("url", message);
                            KKKGameSdk.getInstance().extendFunctionExecute(mActivity, "openFuseWebView", jsonObject.toString(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // The SDK's getUserAge result is cast to Integer and returned as text in
        // checkRealNameAuthRes.
        nativeAndroid.setExternalInterface("checkRealNameAuth", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                int res = (Integer) KKKGameSdk.getInstance().extendFunctionExecute(mActivity, "getUserAge", null);
                nativeAndroid.callExternalInterface("checkRealNameAuthRes", res + "");
            }
        });

        // showPersion opens the person view. Any other message opens the real-name page, and on
        // success with result 0 the current age is sent back; failures send nothing.
        nativeAndroid.setExternalInterface("goToUserCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message.equals("showPersion")) {
                    KKKGameSdk.getInstance().showPersonView(mActivity);
                } else {

                    KKKGameSdk.getInstance().openRealNamePage(mActivity, 1, new KKKCallback() {
                        @Override
                        public void onSuccess(String s) {//实名认证成功
                            int res = (Integer) KKKGameSdk.getInstance().extendFunctionExecute(mActivity, "getUserAge", null);
                            if (s.equals("0")) {
                                nativeAndroid.callExternalInterface("checkRealNameAuthRes", res + "");
                            }
                        }

                        @Override
                        public void onFailure(String s, int i) {
                        }
                    });
                }
            }
        });

        // Bound state goes back as 1 or 0 under checkBindPhoneRes.
        nativeAndroid.setExternalInterface("checkBindPhone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Boolean res = KKKGameSdk.getInstance().checkBindPhoneState();
                if (res) {
                    nativeAndroid.callExternalInterface("checkBindPhoneRes", "1");
                } else {
                    nativeAndroid.callExternalInterface("checkBindPhoneRes", "0");
                }
            }
        });

        // On success the SDK's own result string goes back under the same checkBindPhoneRes name
        // that checkBindPhone uses; failures send nothing.
        nativeAndroid.setExternalInterface("goToBindPhone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                KKKGameSdk.getInstance().openBindPhonePage(MainActivity.this, new KKKCallback() {
                    @Override
                    public void onSuccess(String s) {
                        nativeAndroid.callExternalInterface("checkBindPhoneRes", s);
                    }

                    @Override
                    public void onFailure(String s, int i) {
                    }
                });
            }
        });

        // Charge failures come back through sdkCallBack.chargeOnFinish as payResult.
        nativeAndroid.setExternalInterface("recharge", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                KKKGameSdk.getInstance().charge(mActivity, getKKKGameChargeInfo(message));
            }
        });

        // The result arrives in sdkCallBack.reloginOnFinish.
        nativeAndroid.setExternalInterface("changeAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                KKKGameSdk.getInstance().reLogin(mActivity);
            }
        });

        // Replies with the ids read from the SDK in onCreate.
        nativeAndroid.setExternalInterface("checkChannelId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("checkChannelIdRes", cpChannelId);
            }
        });

        nativeAndroid.setExternalInterface("checkFromId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("checkFromIdRes", fromId);
            }
        });

        //复制文字到剪贴板
        nativeAndroid.setExternalInterface("copyToClipboard", new INativePlayer.INativeInterface() {
            // Places the script's message on the system clipboard as plain text.
            @Override
            public void callback(String message) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", message);
                clipboard.setPrimaryClip(clip);
            }
        });

    }

    /**
     * Every listed key is required: a missing one makes getString or getInt throw, and the method
     * then returns null. professionId and partyroleid are read as numbers and stored as decimal
     * text. The party, fort and pet keys are lower-case in the JSON.
     */
    public KKKGameRoleData getKKKGameRoleData(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            KKKGameRoleData role = new KKKGameRoleData();
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String roleLevel = jsonObject.getString("roleLevel");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String vipLevel = jsonObject.getString("vipLevel");
            String userMoney = jsonObject.getString("userMoney");
            String roleCTime = jsonObject.getString("roleCTime");
            String gender = jsonObject.getString("gender");
            Integer professionId = jsonObject.getInt("professionId");
            String profession = jsonObject.getString("profession");
            String power = jsonObject.getString("power");
            String partyId = jsonObject.getString("partyid");
            String partyName = jsonObject.getString("partyname");
            Integer partyRoleId = jsonObject.getInt("partyroleid");
            String partyRoleName = jsonObject.getString("partyrolename");
            String partyLevel = jsonObject.getString("partylevel");
            String fortLevel = jsonObject.getString("fortlevel");
            String petlevel = jsonObject.getString("petlevel");

            role.setRoleId(roleId);
            role.setRoleName(roleName);
            role.setRoleLevel(roleLevel);
            role.setServerId(serverId);
            role.setServerName(serverName);
            role.setVipLevel(vipLevel);
            role.setUserMoney(userMoney);
            role.setRoleCTime(roleCTime);
            role.setGender(gender);
            role.setProfessionId(professionId + "");
            role.setProfession(profession);
            role.setPower(power);
            role.setPartyId(partyId);
            role.setPartyName(partyName);
            role.setPartyLevel(partyLevel);
            role.setFortLevel(fortLevel);
            role.setPetLevel(petlevel);
            role.setPartyRoleId(partyRoleId + "");
            role.setPartyRoleName(partyRoleName);

            return role;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every key except chargeMount is required, otherwise the method returns null; amount and rate
     * must be integers.
     */
    public KKKGameChargeInfo getKKKGameChargeInfo(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            KKKGameChargeInfo chargeInfo = new KKKGameChargeInfo();
            Integer amount = jsonObject.getInt("amount");//人民币单位元
            chargeInfo.setAmount(amount);
            int rate = jsonObject.getInt("rate");//虚拟货币兑换比例
            chargeInfo.setRate(rate);
            Integer chargeMount = 0;
            // isNull is true both for a missing key and for an explicit null. In either case ten
            // times the amount is used, so an amount of 6 gives a chargeMount of 60.
            if (jsonObject.isNull("chargeMount")) {
                chargeMount = amount * 10;
            } else {
                chargeMount = jsonObject.getInt("chargeMount");//购买虚拟货币数量
            }
            chargeInfo.setChargeMount(chargeMount);
            String productName = jsonObject.getString("productName");
            chargeInfo.setProductName(productName);
            String chargeDesc = jsonObject.getString("chargeDesc");
            chargeInfo.setDes(chargeDesc);
            String callbackInfo = jsonObject.getString("callbackInfo");
            chargeInfo.setCallBackInfo(callbackInfo);

            String serverId = jsonObject.getString("serverId");
            chargeInfo.setServerId(serverId);
            String roleId = jsonObject.getString("roleId");
            chargeInfo.setRoleId(roleId);
            String roleName = jsonObject.getString("roleName");
            chargeInfo.setRoleName(roleName);
            String serverName = jsonObject.getString("serverName");
            chargeInfo.setServerName(serverName);

            String newCpProductId = jsonObject.getString("newCpProductId");
            chargeInfo.setProductIdCp(newCpProductId);

            String callbackURL = jsonObject.getString("callbackURL");
            chargeInfo.setCallbackURL(callbackURL);

            String lastMoney = jsonObject.getString("lastMoney");
            chargeInfo.setLastMoney(lastMoney);
            String roleLevel = jsonObject.getString("roleLevel");
            chargeInfo.setRoleLevel(roleLevel);
            String sociaty = jsonObject.getString("sociaty");
            chargeInfo.setSociaty(sociaty);
            String sociatylevel = jsonObject.getString("sociatylevel");
            chargeInfo.setSociatylevel(sociatylevel);
            String fortlevel = jsonObject.getString("fortlevel");
            chargeInfo.setFortlevel(fortlevel);
            String petLevel = jsonObject.getString("petLevel");
            chargeInfo.setPetlevel(petLevel);
            String vipLevel = jsonObject.getString("vipLevel");
            chargeInfo.setVipLevel(vipLevel);
            String roleChannelId = jsonObject.getString("roleChannelId");
            chargeInfo.setCpRoleChannelId(roleChannelId);

            String cpSign = jsonObject.getString("cpSign");
            chargeInfo.setCpSign(cpSign);



            return chargeInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Acts only after onUpdateActionEnd has set isOver. It waits 500 ms on a timer thread, then
     * finishes the patch and cancels the timer so that thread ends.
     */
    private void checkFile() {
        if (isOver) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onPatchFinished();
                    timer.cancel();
                }
            }, 500);
        }
    }

    /**
     * Copies the downloaded manifest and version from backup into the preload tree only now, after
     * every queued file has arrived, and only those whose comparison queued files. An update
     * stopped midway leaves the old records, so the next launch compares against them again.
     */
    private void onPatchFinished() {
        if (ncManifest) {
            AppUtils.copyFile(Constant.BackUpPath + Constant.NAME_MANIFEST, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_MANIFEST);
        }
        if (ncVersion) {
            AppUtils.copyFile(Constant.BackUpPath + Constant.NAME_VER, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_VER);
        }
        gotoGame();
    }

    /**
     * Constant.MANIFEST saves the manifest and Constant.VER the version file to backup/.
     * Constant.RES saves resource gr under the preload directory for the CDN path, and in is its
     * index in downloadList. The handlers below run on the download thread.
     */
    private void downloadGameRes(final String gr, final int in, final int type) {
        // Each request gets a fresh random query through checkFinalUrl.
        final String theUrl = checkFinalUrl(gr, false, type);
        String savePath = null;
        switch (type) {
            case Constant.MANIFEST://清单文件
                savePath = Constant.BackUpPath + Constant.NAME_MANIFEST;
                break;
            case Constant.VER://版本文件
                savePath = Constant.BackUpPath + Constant.NAME_VER;
                break;
            case Constant.RES:
                // Resource files keep their relative path under the preload folder derived from
                // the CDN URL.
                savePath = Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + gr;
                break;
        }
        final File fObj = new File(savePath);
        // Runs on a new thread per request. The file is written fully before the type's handler
        // runs. Because the handlers run inside this try, an exception they throw is also treated
        // as a failed download and leads to a retry.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    url = new URL(theUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set; reads use the connection's default.
                    connection.setConnectTimeout(10000);
                    // Any status other than 200 counts as a failure and goes to the retry logic.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = connection.getInputStream();
                        AppUtils.createFile(fObj.getPath());
                        fos = new FileOutputStream(fObj);
                        // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                        byte[] bytes = new byte[4096];
                        int c;
                        while ((c = is.read(bytes)) != -1) {
                            fos.write(bytes, 0, c);
                        }
                        switch (type) {
                            case Constant.MANIFEST:
                                onFileManifestDownloaded(fObj);
                                break;
                            case Constant.VER:
                                onFileVersionDownloaded(fObj);
                                break;
                            default:
                                onSingleFileDownloaded(in);
                                break;
                        }
                    } else {
                        doTempFailed(type, in, gr);
                    }
                } catch (Exception e) {
                    doTempFailed(type, in, gr);
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        new Thread(run).start();
    }

    /**
     * Posts to the UI thread because download handlers call it from background threads.
     */
    private void updateText(final String msg) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                label.setText(msg);
            }
        });
    }

    private void updateProgress(final int per) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // ClipDrawable levels run from 0 to 10000, so the percent is multiplied by 100: 37
                // gives 3700, and 100 fills the bar.
                clipDrawable.setLevel(per * 100);
            }
        });
    }

    /**
     * Records which step gave up, so onDownloadClicked can resume there.
     */
    private void onDownloadFailed(final int type) {
        downFailed = true;
        failedType = type;
        updateText("更新失败，请重试...");
    }

    /**
     * The argument order differs from downloadGameRes: type comes before index here.
     */
    public void requestFile(String gr, int type, int in) {
        downloadGameRes(gr, in, type);
    }

    /**
     * The counter is shared by all requests, so three failures in total, not per file, stop the
     * automatic retries. Before that, the same file is requested again at once.
     */
    public void doTempFailed(int type, int in, String gr) {//重试逻辑
        normalSerFailedTimes++;
        if (normalSerFailedTimes >= 3) {
            updateBtnState(View.VISIBLE);
            onDownloadFailed(type);
        } else {
            requestFile(gr, type, in);
        }
    }

    /**
     * A remote entry is queued as resource/key, after the manifest additions, when its integer
     * differs from the local value or is missing locally, its key does not contain /config.json,
     * and the path stays inside the preload folder. For example, remote a.png 3 against local 2
     * queues resource/a.png. Non-integer values are logged and skipped. With nothing queued the
     * game starts directly; otherwise the first file starts at position 0.
     */
    private void onFileVersionDownloaded(final File f) {
        if (f == null) {
            onDownloadFailed(Constant.MANIFEST);
            return;
        }
        JSONObject jObj = AppUtils.getJsonByStr(AppUtils.readFile(f));
        Map<String, Integer> remoteData = new HashMap<String, Integer>();
        Iterator<String> it = jObj.keys();
        while (it.hasNext()) {
            String key = it.next();

            try {
                remoteData.put(key, jObj.getInt(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The bundled version file, used only when no cached one can be read.
        String str = AppUtils.readString(this, "game/" + Constant.NAME_VER);
        JSONObject nativeVer = AppUtils.getJsonByStr(str);
        if (AppUtils.isFileExistCfg(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_VER, 2)) {
            String updLoc = AppUtils.readString(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_VER);
            updVer = AppUtils.getJsonByStr(updLoc);
        }
        if (updVer == null) {
            updVer = nativeVer;
        }
        Map<String, Integer> preloadData = new HashMap<String, Integer>();
        Iterator<String> it2 = updVer.keys();
        while (it2.hasNext()) {
            String key = it2.next();
            try {
                preloadData.put(key, updVer.getInt(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Map.Entry<String, Integer> m : remoteData.entrySet()) {
            String key = m.getKey();
            if (!m.getValue().equals(preloadData.get(key)) && key.lastIndexOf("/config.json") == -1
                    && isInsidePreloadDir("resource/" + key)) {
                ncVersion = true;
                downloadList.add("resource/" + key);
            }
        }
        if (downloadList.size() > 0) {
            updateText("正在更新...");
            String fUrl = downloadList.get(0);
            requestFile(fUrl, Constant.RES, 0);
        } else {
            gotoGame();
        }
    }

    /**
     * Both known types build CDN_URL plus path plus a random v query, so HTTP caches are bypassed;
     * any other type gives an empty string.
     */
    public String checkFinalUrl(String originUrl, boolean bool, int type) {
        String url = "";
        switch (type) {
            case Constant.MANIFEST:
            case Constant.VER:
                url = Constant.CDN_URL + originUrl + "?v=" + Math.random();
                break;
            case Constant.RES:
                url = Constant.CDN_URL + originUrl + "?v=" + Math.random();
                break;
        }
        return url;
    }

    private static String getFileDirByUrl(String cdnUrl) {
        String dirUrl = cdnUrl.substring(0, cdnUrl.lastIndexOf('/') + 1);
        return dirUrl.replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Resolves both paths canonically, which follows .. segments and symbolic links. It returns
     * true only when the target lies strictly below the base; a name resolving to the base itself
     * or outside it, or an IOException, gives false.
     */
    private static boolean isInsidePreloadDir(String name) {
        try {
            File base = new File(Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL)).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * First step of the update chain: the manifest handler requests the version file, and the
     * version handler starts the resource downloads.
     */
    private void preloadGame() {
        requestFile(Constant.NAME_MANIFEST, Constant.MANIFEST, 0);
    }

    /**
     * Requests the next queued file, or after the last one marks the update finished and hands
     * over to checkFile.
     */
    private void onUpdateActionEnd() {
        if (index + 1 < downloadList.size()) {
            int i = index + 1;
            String fUrl = downloadList.get(i);
            requestFile(fUrl, Constant.RES, i);
        } else {//更新完成
            isOver = true;
            checkFile();
        }
    }

    /**
     * Integer division happens before floor: position 2 of 8 files gives 300 / 8 = 37. An empty
     * list gives 0.
     */
    private int getCurPercent(int ind) {
        if (downloadList != null && downloadList.size() > 0) {
            return (int) Math.floor((ind + 1) * 100 / downloadList.size());
        } else {
            return 0;
        }
    }

    /**
     * Runs on the download thread after a resource file is written; it stores the file's position
     * so the next request and any retry know where the chain stands.
     */
    private void onSingleFileDownloaded(int ind) {
        int percent = getCurPercent(ind);
        updateProgress(percent);
        index = ind;
        onUpdateActionEnd();
    }

    /**
     * Joins the remote initial and game arrays and builds a lookup from the cached manifest, or
     * from the bundled one when no cached copy can be read. Each remote path that is absent
     * locally and stays inside the preload folder is queued; paths are compared as exact strings.
     * The version file is requested next in every case, so the chain continues even when nothing
     * was queued.
     */
    private void onFileManifestDownloaded(final File f) {
        if (f == null) {
            onDownloadFailed(Constant.MANIFEST);
            return;
        }
        JSONObject jso = AppUtils.getJsonByStr(AppUtils.readFile(f));
        JSONArray ja1 = AppUtils.getJsonArrayData("initial", jso);
        JSONArray ja2 = AppUtils.getJsonArrayData("game", jso);
        List<String> remoteFileList = new ArrayList<String>();
        for (int i = 0; i < ja1.length(); i++) {
            try {
                remoteFileList.add(ja1.get(i).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int j = 0; j < ja2.length(); j++) {
            try {
                remoteFileList.add(ja2.get(j).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = AppUtils.readString(this, "game/" + Constant.NAME_MANIFEST);
        JSONObject nativeMan = AppUtils.getJsonByStr(str);
        JSONObject preloadMan = null;
        if (AppUtils.isFileExistCfg(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_MANIFEST, 2)) {
            String preloadMani = AppUtils.readString(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_MANIFEST);
            preloadMan = AppUtils.getJsonByStr(preloadMani);
        }
        if (preloadMan != null) {
            nativeMan = preloadMan;
        }
        JSONArray ja3 = AppUtils.getJsonArrayData("initial", nativeMan);
        JSONArray ja4 = AppUtils.getJsonArrayData("game", nativeMan);
        Map<String, String> preloadFileList = new HashMap<String, String>();
        for (int i = 0; i < ja3.length(); i++) {
            try {
                preloadFileList.put(ja3.get(i).toString(), ja3.get(i).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int j = 0; j < ja4.length(); j++) {
            try {
                preloadFileList.put(ja4.get(j).toString(), ja4.get(j).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int n = 0; n < remoteFileList.size(); n++) {
            String fp = remoteFileList.get(n);
            String filePath = preloadFileList.get(fp);
            if (filePath == null && isInsidePreloadDir(fp)) {
                ncManifest = true;
                downloadList.add(fp);
            }
        }
        requestFile(Constant.NAME_VER, Constant.VER, 0);

    }

    /**
     * Posted to the UI thread because doTempFailed calls it from a download thread.
     */
    private void updateBtnState(final int state) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                updateBtn.setVisibility(state);
            }
        });
    }

    /**
     * Resumes according to the failed step. A resource failure restarts two positions before the
     * last finished file, clamped to 0, so index 5 restarts at 3 and index 1 at 0. Version and
     * manifest failures repeat that request. default is listed first but still only catches types
     * without their own case.
     */
    public void onDownloadClicked() {//重试
        updateBtnState(View.INVISIBLE);
        if (downFailed) {
            downFailed = false;
            updateText("正在更新...");
            switch (failedType) {
                default:
                    int i = index - 2;
                    String fUrl = downloadList.get(i >= 0 ? i : 0);
                    requestFile(fUrl, Constant.RES, (i >= 0 ? i : 0));
                    break;
                case Constant.VER:
                    requestFile(Constant.NAME_VER, Constant.VER, 0);
                    break;
                case Constant.MANIFEST:
                    requestFile(Constant.NAME_MANIFEST, Constant.MANIFEST, 0);
                    break;
            }
        } else if (downloadList != null) {
            String fUrl = downloadList.get(0);
            requestFile(fUrl, Constant.RES, 0);
        }
    }

    /**
     * Forwards focus changes to the SDK.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KKKGameSdk.getInstance().onWindowFocusChanged();
    }


    /**
     * Uses the SDK's exit view when it has one; otherwise asks for confirmation and ends the
     * process on the positive button.
     */
    @Override
    public void onBackPressed() {
        if (KKKGameSdk.getInstance().hasExitView(this)) {
            KKKGameSdk.getInstance().showExitView(this);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示\u02be");
            builder.setMessage("确定要退出应用");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            System.exit(0);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * After SDK cleanup the whole process ends, so the static fields do not carry over into a
     * later instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKKGameSdk.getInstance().onDestroy(this);
        System.exit(0);
    }

    /**
     * This and the following lifecycle callbacks forward to the SDK after the platform call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KKKGameSdk.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KKKGameSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KKKGameSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KKKGameSdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KKKGameSdk.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KKKGameSdk.getInstance().onNewIntent(intent);
    }


    /**
     * The back key is consumed and routed to onBackPressed, so the SDK exit view or the dialog
     * appears instead of the activity simply finishing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results of activities started by the SDK are passed back to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KKKGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);

    }



}
