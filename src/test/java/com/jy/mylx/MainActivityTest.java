/*
 * Runs the manifest's launcher activity under Robolectric and checks how it joins the QuickSDK
 * channel singletons to the Egret engine. The test acts as the device, the channel and the game's
 * JavaScript side. It answers permission requests, calls the channel's notifiers and calls the
 * engine's registered interfaces through callFromGame. Results are read back from the engine's
 * recorded messages, the channel singletons' fields and the logs under tag "MainActivity". setUp
 * resets the singletons before each test, and the helpers below filter what the engine recorded
 * and what was logged.
 */
package com.jy.mylx;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity launched from the manifest, with the stand-ins as device, channel, player and game. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both permissions the activity is expected to request, in this order; assertArrayEquals
     * compares order, so reordering here breaks the request test.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    /**
     * Role report as the game sends it; the role test maps each key to one GameRoleInfo getter in
     * order, for example guildName to partyName, ctime to roleCreateTime and sex to gender.
     */
    private static final String ROLE = "{\"serverID\":\"s1\",\"serverName\":\"S One\",\"roleName\":\"hero\","
            + "\"roleID\":\"r9\",\"balance\":\"50\",\"vipLevel\":\"3\",\"level\":\"42\",\"guildName\":\"g\","
            + "\"ctime\":\"1700000000\",\"guildID\":\"g7\",\"sex\":\"f\",\"power\":\"999\"}";
    /**
     * Order as the game sends it; count "2" and amount "6" are strings the activity must turn into
     * int 2 and double 6.0, and it travels joined to ROLE by "|".
     */
    private static final String PAY = "{\"order_id\":\"A1\",\"product_name\":\"gems\",\"count\":\"2\","
            + "\"amount\":\"6\",\"product_id\":\"p6\",\"desc\":\"60 gems\"}";

    private Application app;

    /**
     * Puts the shared singletons into one known state: a device with OpenGL ES 2.0 (0x20000 passes
     * the engine's >= 0x20000 check), account "10" signed in, payments unpaid and the channel's
     * exit dialog off. Tests change only what they need.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartApp.setGlEsVersion(0x20000);
        User.getInstance().signIn(new UserInfo("10", "a", "t"));
        Payment.getInstance().setPaid(false);
        QuickSDK.getInstance().setShowExitDialog(false);
    }

    /**
     * With permissionsGranted, both permissions are held before the activity starts, so it makes
     * no request. Otherwise its request stays pending until StartApp.answerPermissionRequest
     * answers it.
     */
    private ActivityController<? extends Activity> launch(boolean permissionsGranted) throws ClassNotFoundException {
        if (permissionsGranted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return StartApp.launch();
    }

    /**
     * The engine the launched activity built; each EgretNativeAndroid constructor overwrites
     * lastMade, so this reads the latest one.
     */
    private static EgretNativeAndroid engine() {
        return EgretNativeAndroid.getLastMade();
    }

    /**
     * Messages sent to the game under one interface name, in send order; after a logout,
     * sent("gameLogOut") is [""].
     */
    private static List<String> sent(String name) {
        List<String> messages = new ArrayList<String>();
        for (Map.Entry<String, String> message : engine().getSentMessages()) {
            if (message.getKey().equals(name)) {
                messages.add(message.getValue());
            }
        }
        return messages;
    }

    /**
     * Substring match on every message logged under "MainActivity", so "gameLogin" also matches
     * "gameLogin: uid = 10".
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact goToLogin text, compared as a string, so key order matters; channel is an unquoted
     * number, e.g. ("10","a","t") gives
     * {"userName":"a","uid":"10","token":"t","channel":1,"version":"1.0.0"}.
     */
    private static String loginPayload(String uid, String userName, String token) {
        return "{\"userName\":\"" + userName + "\",\"uid\":\"" + uid + "\",\"token\":\"" + token
                + "\",\"channel\":" + Extend.getInstance().getChannelType() + ",\"version\":\"1.0.0\"}";
    }

    @Test
    public void startShowsEngineRootInPortrait() throws Exception {
        // Landscape is set before launch so the assertion below proves the activity itself asked
        // for portrait.
        QuickSDK.getInstance().setIsLandScape(true);
        Activity activity = launch(true).get();

        assertTrue(app instanceof GameApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(engine().getRootFrameLayout(), content.getChildAt(0));
        assertFalse(QuickSDK.getInstance().isLandScape());
    }

    @Test
    public void deviceWithoutGlEs2GetsToastAndNoEngineStart() throws Exception {
        // 0x10000 is below the 0x20000 the engine's check requires.
        StartApp.setGlEsVersion(0x10000);
        launch(true);

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        // Null because initialize never ran; no interface is registered either, so the game's call
        // below reaches nothing.
        assertNull(engine().getRootFrameLayout());
        engine().callFromGame("sendToNative", "hi");
        assertTrue(engine().getSentMessages().isEmpty());
    }

    @Test
    public void grantedPermissionsInitAtOnceAndLogIn() throws Exception {
        Activity activity = launch(true).get();

        // Null: with both permissions already held, no request is made and init and login run
        // during launch.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(logged("gameLogin: uid = 10"));
    }

    @Test
    public void missingPermissionsAreRequestedDenialAsksAgainGrantInits() throws Exception {
        Activity activity = launch(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(logged("gameLogin"));

        // With a rationale to show, a denial leads to a fresh request with the same code instead
        // of giving up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        StartApp.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(logged("gameLogin"));

        StartApp.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(logged("gameLogin: uid = 10"));
    }

    @Test
    public void denialNotToBeAskedAgainStopsAskingAndInits() throws Exception {
        Activity activity = launch(false).get();
        StartApp.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logged("gameLogin: uid = 10"));
    }

    @Test
    public void loginAfterReadyGoesToGameAtOnce() throws Exception {
        // Ready comes before login here, so the login is sent as soon as the grant triggers it.
        Activity activity = launch(false).get();
        engine().callFromGame("egretIsReady", "");
        StartApp.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of(loginPayload("10", "a", "t")), sent("goToLogin"));
    }

    @Test
    public void earlyLoginIsStashedAndReplayedOnceOnReady() throws Exception {
        // Login finishes during launch, before the game is ready, so nothing is sent yet. The
        // first egretIsReady sends the held login and the second sends nothing more.
        launch(true);
        assertTrue(sent("goToLogin").isEmpty());

        engine().callFromGame("egretIsReady", "");
        engine().callFromGame("egretIsReady", "");
        assertEquals(List.of(loginPayload("10", "a", "t")), sent("goToLogin"));
    }

    @Test
    public void noAccountSignedInSendsNoLogin() throws Exception {
        // No account signed in makes User.login answer onFailed; the activity logs its failure
        // text and sends the game nothing.
        User.getInstance().signIn(null);
        launch(true);
        engine().callFromGame("egretIsReady", "");

        assertTrue(logged("登陆失败"));
        assertTrue(engine().getSentMessages().isEmpty());
    }

    @Test
    public void logoutTellsGame() throws Exception {
        launch(true);
        // The test calls the activity's logout notifier as the channel would.
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();

        assertEquals(List.of(""), sent("gameLogOut"));
    }

    @Test
    public void switchAccountAfterReplayedLoginLogsOutThenLogsNewAccountIn() throws Exception {
        launch(true);
        engine().callFromGame("egretIsReady", "");
        // A switch with no account adds nothing to the one replayed login.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        assertEquals(1, engine().getSentMessages().size());

        // A new account sends gameLogOut at once, but its goToLogin comes later. The loop polls
        // every 50 ms for up to 10 s, and the order must end as goToLogin, gameLogOut, goToLogin.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("20", "b", "u"));
        assertEquals(List.of(""), sent("gameLogOut"));
        assertEquals(1, sent("goToLogin").size());
        for (int waited = 0; sent("goToLogin").size() < 2 && waited < 10000; waited += 50) {
            Thread.sleep(50);
        }
        assertEquals(List.of(loginPayload("10", "a", "t"), loginPayload("20", "b", "u")), sent("goToLogin"));
        assertEquals("goToLogin", engine().getSentMessages().get(2).getKey());
    }

    @Test
    public void payReachesBillingWithOrderAndRoleAndAnswerReachesNotifier() throws Exception {
        launch(true);
        // "maidongxi" carries order and role joined by "|"; unpaid, Payment answers onFailed with
        // the order's cpOrderID, which the activity logs.
        engine().callFromGame("maidongxi", PAY + "|" + ROLE);

        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("A1", order.getCpOrderID());
        assertEquals("gems", order.getGoodsName());
        assertEquals(2, order.getCount());
        // Delta 0: "6" must parse to exactly 6.0.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals("p6", order.getGoodsID());
        assertEquals("60 gems", order.getGoodsDesc());
        assertEquals("r9", Payment.getInstance().getRoleInfo().getGameRoleID());
        assertTrue(logged("支付失败:pay failed,cpOrderID:A1"));
        assertFalse(logged("支付成功"));

        // Marked paid, the same order makes Payment answer onSuccess instead.
        Payment.getInstance().setPaid(true);
        engine().callFromGame("maidongxi", PAY + "|" + ROLE);
        assertTrue(logged("支付成功"));
    }

    @Test
    public void roleReportsReachChannelWithCreateFlagAndEveryField() throws Exception {
        launch(true);
        // createRole must report with isCreate true and copy all twelve ROLE fields.
        engine().callFromGame("createRole", ROLE);
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertTrue(User.getInstance().isCreate());
        assertArrayEquals(new String[]{"s1", "S One", "hero", "r9", "50", "3", "42", "g", "1700000000", "g7", "f", "999"},
                new String[]{role.getServerID(), role.getServerName(), role.getGameRoleName(), role.getGameRoleID(),
                        role.getGameBalance(), role.getVipLevel(), role.getGameUserLevel(), role.getPartyName(),
                        role.getRoleCreateTime(), role.getPartyId(), role.getGameRoleGender(), role.getGameRolePower()});

        // Before each call the role is cleared and isCreate set true, so the checks prove that
        // enterGame and roleLvUp themselves set the role and clear the flag.
        for (String name : new String[]{"enterGame", "roleLvUp"}) {
            User.getInstance().setGameRoleInfo(null, null, true);
            engine().callFromGame(name, ROLE);
            assertEquals("r9", User.getInstance().getGameRoleInfo().getGameRoleID());
            assertFalse(name, User.getInstance().isCreate());
        }
    }

    @Test
    public void gameMessagesAreEchoedAndErrorsLogged() throws Exception {
        launch(true);
        // The activity echoes sendToNative to sendToJS with the prefix "Get message: ".
        engine().callFromGame("sendToNative", "hi");
        assertEquals(List.of("Get message: hi"), sent("sendToJS"));

        // Each engine event is logged as "Get <name>: <message>".
        for (String name : new String[]{"@onState", "@onError", "@onJSError"}) {
            engine().callFromGame(name, "boom");
            assertTrue(name, logged("Get " + name + ": boom"));
        }
    }

    @Test
    public void backKeyAsksWithGameDialogThenExitsAndOtherKeysKeepDefault() throws Exception {
        Activity activity = launch(true).get();
        // A non-back key gets false and no dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the channel's dialog off, back opens the game's own exit dialog and does not finish
        // the activity yet.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click left queued on the main looper before the exit is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EgretNativeAndroid.EXITED, engine().getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWithChannelDialogExitsAtOnce() throws Exception {
        // With the channel's dialog on, back goes to Sdk.exit, which answers
        // ExitNotifier.onSuccess at once, so no game dialog appears.
        QuickSDK.getInstance().setShowExitDialog(true);
        Activity activity = launch(true).get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(EgretNativeAndroid.EXITED, engine().getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachEngine() throws Exception {
        // The controller's pause and resume must reach the engine's pause and resume.
        ActivityController<? extends Activity> controller = launch(true);
        controller.pause();
        assertEquals(EgretNativeAndroid.PAUSED, engine().getState());
        controller.resume();
        assertEquals(EgretNativeAndroid.RUNNING, engine().getState());
    }
}
