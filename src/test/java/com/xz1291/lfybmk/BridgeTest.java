/*
 * Drives the launcher's JavaScript bridge end to end: each test calls an interface by name on the
 * runtime as the game would, then checks the messages the activity sent back to the runtime and
 * the calls logged under the KKKGameSdk tag. startGame skips the patch pass by clearing
 * Constant.needPrevLoad and launches MainActivity through Launch; patchAgain restores the flag
 * because it is static and shared with the other test classes. Answers the SDK gives on its own
 * are fed through the callback it kept from init, fetched by reflection in sdk().
 */
package com.xz1291.lfybmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.tools.UUIDUtils;

import com.xz1291.lfybmk.wxapi.WXEntryActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The game's side calls the launcher's interfaces on the runtime stand-in; the answers are read
 * from what the runtime was sent and what the SDK stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Role data as the game sends it, with party fields in lower case, which the launcher hands on
     * under camel-case names such as partyId and partyName.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Li\",\"roleLevel\":\"3\",\"serverId\":\"s1\","
            + "\"serverName\":\"One\",\"vipLevel\":\"0\",\"userMoney\":\"5\",\"roleCTime\":\"1700000000\",\"gender\":\"m\","
            + "\"professionId\":2,\"profession\":\"mage\",\"power\":\"99\",\"partyid\":\"p1\",\"partyname\":\"Cloud\","
            + "\"partyroleid\":1,\"partyrolename\":\"head\",\"partylevel\":\"4\",\"fortlevel\":\"1\",\"petlevel\":\"2\"}";
    /**
     * Left without its closing brace so each test can end it plainly or with an extra chargeMount
     * field.
     */
    private static final String CHARGE = "{\"amount\":6,\"rate\":10,\"productName\":\"仙石\",\"chargeDesc\":\"60 仙石\","
            + "\"callbackInfo\":\"order-1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Li\",\"serverName\":\"One\","
            + "\"newCpProductId\":\"p6\",\"callbackURL\":\"\",\"lastMoney\":\"5\",\"roleLevel\":\"3\",\"sociaty\":\"Cloud\","
            + "\"sociatylevel\":\"4\",\"fortlevel\":\"1\",\"petLevel\":\"2\",\"vipLevel\":\"0\",\"roleChannelId\":\"c1\",\"cpSign\":\"x\"";

    private MainActivity activity;
    private EgretNativeAndroid runtime;

    @Before
    public void startGame() throws Exception {
        // With needPrevLoad false the launcher starts the game without the CDN download, so no
        // server is needed here.
        Constant.needPrevLoad = false;
        activity = Launch.start();
        runtime = Launch.runtime(activity);
    }

    @After
    public void patchAgain() {
        Constant.needPrevLoad = true;
    }

    private String sdkLog() {
        // Every line logged under the SDK tag, joined by the list's toString, so contains checks
        // look across all calls.
        return ShadowLog.getLogsForTag("KKKGameSdk").toString();
    }

    /**
     * The callback that the SDK stand-in kept from init, through which the SDK answers by itself.
     */
    private KKKGameCallBack sdk() throws Exception {
        return (KKKGameCallBack) Launch.field(KKKGameSdk.getInstance(), "callBack");
    }

    @Test
    public void doSdkLoginDropsTheOverlayLogsInAndSendsInitOkOnce() throws Exception {
        ViewGroup root = runtime.getRootFrameLayout();
        // Before login the runtime's root holds the loading image and the tip text.
        assertEquals(2, root.getChildCount());
        runtime.callFromGame("doSdkLogin", "");
        runtime.callFromGame("doSdkLogin", "");
        // The first login removes both overlay children; the second finds none left.
        assertEquals(0, root.getChildCount());
        String log = sdkLog();
        // The first and last occurrences coincide, so game_init_ok is logged no more than once
        // across two logins.
        assertEquals(log.indexOf("onEvent game_init_ok"), log.lastIndexOf("onEvent game_init_ok"));
        assertTrue(log, log.contains("onEvent game_login_ok"));
        String answer = "{\"userId\":\"" + UUIDUtils.getUUID(activity) + "\",\"hasCheck\":false}";
        // Each doSdkLogin gets an answer whose userId is the device UUID and whose hasCheck is
        // false.
        assertEquals(Collections.nCopies(2, "sdkLoginRes " + answer), runtime.sent);
    }

    @Test
    public void loginAnswersReachTheGameOnlyWhenComplete() throws Exception {
        sdk().loginOnFinish(0, "{\"userId\":\"u1\"}");
        sdk().loginOnFinish(1, "{\"userId\":\"u1\",\"hasCheck\":true}");
        sdk().loginOnFinish(2, "{}");
        sdk().loginOnFinish(5, "{}");
        // Tracing the four calls: code 0 with no hasCheck sends nothing, code 1 passes its full
        // data on, and codes 2 and 5 each send sdkLoginRes with an empty payload.
        assertEquals(Arrays.asList("sdkLoginRes {\"userId\":\"u1\",\"hasCheck\":true}", "sdkLoginRes ", "sdkLoginRes "),
                runtime.sent);
    }

    @Test
    public void rolesReachTheSdkAndAMissingKeyGivesNull() {
        runtime.callFromGame("createRole", ROLE);
        runtime.callFromGame("changeRole", ROLE);
        // Swapping petlevel for level drops a key the role needs, and the whole role then reaches
        // roleLevelUpdate as null.
        runtime.callFromGame("upgradeRole", ROLE.replace("\"petlevel\":\"2\"", "\"level\":\"2\""));
        // The SDK's role map as logged, with the game's keys renamed, e.g. partyid to partyId and
        // petlevel to petLevel.
        String role = "{roleId=r1, roleName=Li, roleLevel=3, serverId=s1, serverName=One, vipLevel=0, userMoney=5,"
                + " roleCTime=1700000000, gender=m, professionId=2, profession=mage, power=99, partyId=p1, partyName=Cloud,"
                + " partyLevel=4, fortLevel=1, petLevel=2, partyRoleId=1, partyRoleName=head}";
        String log = sdkLog();
        assertTrue(log, log.contains("roleCreate " + role));
        assertTrue(log, log.contains("roleLogin " + role));
        assertTrue(log, log.contains("roleLevelUpdate null"));
    }

    @Test
    public void rechargeChargesAmountTimesTenByDefaultAndAnUnpaidAnswerFails() {
        runtime.callFromGame("recharge", CHARGE + "}");
        runtime.callFromGame("recharge", CHARGE + ",\"chargeMount\":70}");
        String log = sdkLog();
        // Without chargeMount it is amount times rate, 6 × 10 = 60; the second call's explicit 70
        // is passed on as given.
        assertTrue(log, log.contains("charge {amount=6, rate=10, chargeMount=60, productName=仙石, des=60 仙石"));
        assertTrue(log, log.contains("chargeMount=70"));
        // Neither charge is reported paid, so both end in payResult fail.
        assertEquals(Collections.nCopies(2, "payResult fail"), runtime.sent);
    }

    @Test
    public void changeAccountReloginsAndTheSdkLogoutLogsOut() throws Exception {
        runtime.callFromGame("changeAccount", "");
        sdk().reloginOnFinish(4, "");
        sdk().logoutOnFinish(0, "");
        // changeAccount sends relogin; a relogin finish with code 4 and a logout finish with code
        // 0 each send logout.
        assertEquals(Arrays.asList("relogin ", "logout ", "logout "), runtime.sent);
    }

    @Test
    public void openGmPageOpensTheGmPageTheQqGroupOrAWebView() {
        runtime.callFromGame("openGmPage", "");
        runtime.callFromGame("openGmPage", "callJoinQQGroup");
        runtime.callFromGame("openGmPage", "https://gm.example/help");
        String log = sdkLog();
        assertTrue(log, log.contains("openGmPage"));
        // An empty argument opens the GM page, callJoinQQGroup is passed to extendFunctionExecute
        // with no data, and anything else is taken as a page for a web view.
        assertTrue(log, log.contains("extendFunctionExecute callJoinQQGroup null"));
        // The URL goes in as the url field of a JSON object, whose slashes JSONObject escapes as
        // \/.
        assertTrue(log, log.contains("extendFunctionExecute openFuseWebView {\"url\":\"https:\\/\\/gm.example\\/help\"}"));
    }

    @Test
    public void realNameAgeIsZeroUntilTheRealNamePageRecordsOne() throws Exception {
        runtime.callFromGame("checkRealNameAuth", "");
        runtime.callFromGame("goToUserCenter", "showPersion");
        runtime.callFromGame("goToUserCenter", "realName");
        runtime.callFromGame("checkRealNameAuth", "");
        sdk().extendFunctionOnFinish("realName", "{\"userAge\":20,\"isExitGame\":false}");
        assertTrue(sdkLog().contains("showPersonView"));
        // Traced: the first check answers 0, showPersion only opens the person view, the realName
        // page answers 18, the next check repeats 18, and the SDK's realName result with userAge
        // 20 is sent on.
        assertEquals(Arrays.asList("checkRealNameAuthRes 0", "checkRealNameAuthRes 18", "checkRealNameAuthRes 18",
                "checkRealNameAuthRes 20"), runtime.sent);
    }

    @Test
    public void phoneIsUnboundUntilTheBindPageBindsIt() {
        runtime.callFromGame("checkBindPhone", "");
        runtime.callFromGame("goToBindPhone", "");
        runtime.callFromGame("checkBindPhone", "");
        // Opening the bind page answers 1 at once, and later checks keep answering 1.
        assertEquals(Arrays.asList("checkBindPhoneRes 0", "checkBindPhoneRes 1", "checkBindPhoneRes 1"), runtime.sent);
    }

    @Test
    public void channelAndFromIdsComeFromTheSdk() {
        runtime.callFromGame("checkChannelId", "");
        runtime.callFromGame("checkFromId", "");
        // Both come from the SDK's package data: channel 20001 and from id 10001.
        assertEquals(Arrays.asList("checkChannelIdRes 20001", "checkFromIdRes 10001"), runtime.sent);
    }

    @Test
    public void copyToClipboardFillsTheClipboard() {
        runtime.callFromGame("copyToClipboard", "gift-code-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backAsksToConfirmAndCancelKeepsTheApp() throws Exception {
        // onKeyDown consumes back and shows a dialog instead of letting the activity finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出应用", ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog closes through the main looper, so the looper is idled until the dialog is
        // hidden.
        assertTrue(Launch.until(() -> !dialog.isShowing()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleIntentResultAndFocusReachTheSdk() {
        // A second MainActivity driven by its own controller, so each lifecycle step can be
        // stepped by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the log keeps the calls made during setup out of the ordered search below.
        ShadowLog.clear();
        controller.pause().stop().restart().start().resume().newIntent(new Intent("again")).windowFocusChanged(true);
        controller.get().onActivityResult(7, -1, null);
        String log = sdkLog();
        int at = 0;
        for (String call : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent Intent { act=again",
                "onWindowFocusChanged", "onActivityResult 7 -1"}) {
            // Each search starts where the previous match was found, so the calls must appear in
            // this order, not just somewhere.
            at = log.indexOf(call, at);
            assertTrue(call + " in " + log, at >= 0);
        }
    }

    @Test
    public void wxEntryIsDeclaredAndOpensAndCloses() throws Exception {
        assertTrue(activity.getPackageManager().getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
        // WXEntryActivity finishes during its own setup after handing the intent to the SDK.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(sdkLog().contains("wxEntry"));
    }
}
