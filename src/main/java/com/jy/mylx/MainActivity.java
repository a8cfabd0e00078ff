/*
 * Hosts an Egret web game in a native engine view and bridges it to the QuickSDK channel SDK for
 * init, login, account switch, payment, role reporting and exit. onCreate builds the engine and
 * registers the game's callable interfaces first. Then, once phone-state and storage permissions
 * are granted, it registers the SDK notifiers and initializes the SDK. Init success starts SDK
 * login, and login success packs the user's id, name and token as JSON for the game's goToLogin,
 * or stashes it in the shared login fields until the game reports egretIsReady. Game messages for
 * purchases and role events are parsed as JSON into SDK order and role objects, and activity
 * lifecycle calls are forwarded to the SDK.
 */
package com.jy.mylx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONObject;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    /**
     * Assigned in egretInit during onCreate, before the SDK notifiers are registered; the
     * notifiers and the game bridge callbacks all call into it.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Set true by the "egretIsReady" callback. gameLogin reads it to choose between sending now
     * and stashing.
     */
    private Boolean _isEgretOK = false;
    /**
     * Set by gameLogin when a login arrives before the game is ready, and cleared after
     * egretIsReady replays loginContent.
     */
    private Boolean needToTellEgretLogin = false;
    /**
     * Holds only the most recent stashed login JSON; a second login before the game is ready
     * overwrites the first one.
     */
    private String loginContent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置游戏横竖屏
        QuickSDK.getInstance().setIsLandScape(false);

        //游戏初始化
        egretInit();
		/*
        设置回调监听
		设置回调监听需要在初始化SDK之前调用
		*/
		try {
			// The SDK is initialized here only when both permissions are already granted;
			// otherwise init waits for onRequestPermissionsResult, which does not check the
			// request code 1.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				//初始化所有回调监听
				initQkNotifiers();
				// Notifiers are registered right before init so the init success callback, which
				// starts login, already has a listener.
				Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		} catch (Exception e) {
			// If the permission check throws, the same request is made, so init still goes through
			// the result callback.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}

		//生命周期接口
        Sdk.getInstance().onCreate(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, READ_PHONE_STATE, decides. A denial re-requests both permissions
        // while the system may still ask; once the user chose not to be asked again, init goes on.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))) {
            //初始化所有回调监听
            initQkNotifiers();
            // Same setup as the granted path in onCreate, so in both paths the notifiers are in
            // place before init.
            Sdk.getInstance().init(this, "YOUR_ALT_PRODUCT_CODE", "YOUR_ALT_PRODUCT_KEY");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    //退出游戏
    private void exitGame() {
        // When the channel SDK shows its own exit dialog, exit is called straight away; otherwise
        // the game shows its own confirm dialog and calls exit only on the positive button. Either
        // way the activity closes only from the exit notifier's onSuccess.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(MainActivity.this);
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

    }

    /**
     * Must run before Sdk init, as both init paths do, because init success immediately calls
     * login and the login result is handled here.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance()
                //初始化回调
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess: 初始化成功");
                        //初始化成功后（游戏的入口，在初始化告诉成功后才能调用登陆，支付等接口）
                        User.getInstance().login(MainActivity.this);
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        Log.d(TAG, "onFailed: " + msg);
                    }
                })
                //登录回调
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null UserInfo is ignored, so no login reaches the game in that case.
                        if (userInfo != null) {
                            Log.d(TAG, "登陆成功"
                                    + "\n\rUserID:  " + userInfo.getUID()
                                    + "\n\rUserName:  " + userInfo.getUserName());

                            //在这里，获取到登陆信息以后，需要到游戏服务器做登陆授权，然后再进入游戏
                            //游戏服务器返回授权结果后登陆到游戏

                            gameLoginByUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onFailed(String msg, String trace) {
                        Log.d(TAG, "登陆失败:" + msg);
                    }

                    @Override
                    public void onCancel() {
                    }

                })
                //注销回调
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "注销成功:");
                        // Tells the game to log out with an empty payload; no new SDK login is
                        // started from here.
                        nativeAndroid.callExternalInterface("gameLogOut", "");
                    }

                    @Override
                    public void onFailed(String msg, String trace) {

                    }
                })
                //切换账号回调
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            // On a switch the game first gets a logout, then the new account is
                            // logged in two seconds later through delayLogin instead of at once.
                            nativeAndroid.callExternalInterface("gameLogOut", "");
                            delayLogin(userInfo);
                        }
                    }

                    @Override
                    public void onFailed(String msg, String trace) {

                    }

                    @Override
                    public void onCancel() {

                    }
                })
                //支付回调
                .setPayNotifier(new PayNotifier() {
                    //支付成功
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        // Payment results are only logged; the game is not told of success,
                        // failure or cancel from here.
                        Log.d(TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                    }

                    //支付失败
                    @Override
                    public void onFailed(String cpOrderID, String msg, String trace) {
                        Log.d(TAG, "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + msg);
                    }

                    //支付取消
                    @Override
                    public void onCancel(String cpOrderID) {
                    }
                })
                //退出游戏回调
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        //退出游戏
                        nativeAndroid.exitGame();
                        // The engine is stopped before the activity finishes.
                        finish();
                    }

                    @Override
                    public void onFailed(String msg, String trace) {

                    }
                });

    }

    //延迟登录
    private void delayLogin(final UserInfo userInfo) {
        // Each call makes its own Timer. The task cancels itself and its Timer after its one run,
        // and gameLoginByUserInfo then runs on the Timer's background thread, not the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancel();
                timer.cancel();
                gameLoginByUserInfo(userInfo);
            }
        }, 2000);
    }

    /**
     * 初始化游戏
     */
    private void egretInit() {
        // 1.new一个EgretNativeAndroid对象
        nativeAndroid = new EgretNativeAndroid(this);
        // 2.检查本地运行环境是否支持OPENGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()) {
            // Without OpenGL ES 2.0 the engine is never initialized or shown, but nativeAndroid
            // stays assigned, so the lifecycle null checks still pass.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // These config fields are written before egretStart calls initialize.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        // 3.设置游戏调用的回调事件监听
        setExternalInterfaces();
        // 这里是EgretRumtime的入口
        egretStart();
    }

    /**
     * 启动游戏
     */
    private void egretStart() {
        String url = "https://cdn.example/game/app.html";
        // On failure the content view is never set, so the activity shows no game view.
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG)
                    .show();
            Log.d(TAG, "egretStart: fail!!!!!!");
            return;
        } else {
            setContentView(nativeAndroid.getRootFrameLayout());
        }

    }

    /*
	以下是登陆
	*/
    //向游戏服务器登陆
    /**
     * 思路：这里登陆调用游戏的登陆，需要传入游戏服务器需要的参数；
     *
     * @param userID
     * @param userName
     * @param token
     */
    private void gameLogin(String userID, String userName, String token) {
        //登陆游戏
        int channel = Extend.getInstance().getChannelType();

        // For userName "a", uid "1" and token "t" the payload holds those three values plus
        // channel, the int type from Extend, and version "1.0.0", under the keys userName, uid,
        // token, channel and version.
        JSONObject js = new JSONObject();
        js.put("userName", userName);
        js.put("uid", userID);
        js.put("token", token);
        js.put("channel", channel);
        js.put("version", "1.0.0");
        String jsonParam = js.toString();
        Log.d(TAG, "gameLogin: uid = " + userID);

        // Sends at once only after egretIsReady has fired; before that the payload is stashed and
        // replayed by that callback.
        if (_isEgretOK)
        {
            nativeAndroid.callExternalInterface("goToLogin", jsonParam);
        }
        else
        {
            // 游戏尚未就绪，等 egretIsReady 回调时再通知登陆
            loginContent = jsonParam;
            needToTellEgretLogin = true;

        }

    }

    /**
     * 游戏登陆
     * 根据UserInfo 返回的信息，你可能需要把这些信息提交到游戏服务器做登陆授权
     * 登陆
     * 也可用map等存储，调用登陆接口登陆游戏
     *
     * @param userInfo
     */
    private void gameLoginByUserInfo(UserInfo userInfo) {
        //确认gameUid和token
        String gameUid = userInfo.getUID();
        // Runs from the login notifier and, after an account switch, from delayLogin's Timer
        // thread, so gameLogin and its shared login fields can be reached off the UI thread.
        String gameUserName = userInfo.getUserName();
        String token = userInfo.getToken();
        //登陆
        gameLogin(gameUid, gameUserName, token);
    }

    private void setUserInfo() {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each lifecycle method here calls super first and then forwards the same event to Sdk.
        Sdk.getInstance().onStart(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused before the SDK gets onPause; onResume likewise resumes the engine
        // before the SDK.
        if (null != nativeAndroid) {
            nativeAndroid.pause();
        }


        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != nativeAndroid) {
            nativeAndroid.resume();
        }


        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret = false;
        switch (keyCode) {
            // Back never reaches super, so the default back handling is not started here; leaving
            // goes only through exitGame and the exit notifier. Returning false reports the key as
            // not consumed.
            case KeyEvent.KEYCODE_BACK:
                //调用CP退出框
                exitGame();

                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;

    }

    /**
     * 游戏调用各种方法
     */
    private void setExternalInterfaces() {
        // Echoes each message back to the game through sendToJS, prefixed with "Get message: ".
        nativeAndroid.setExternalInterface("sendToNative",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.d(TAG, "Get message: " + message);
                        nativeAndroid.callExternalInterface("sendToJS",
                                "Get message: " + message);
                    }
                });
        // The engine's @-prefixed state and error events are only logged, with no further
        // handling.
        nativeAndroid.setExternalInterface("@onState",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.e(TAG, "Get @onState: " + message);
                    }
                });
        nativeAndroid.setExternalInterface("@onError",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.e(TAG, "Get @onError: " + message);
                    }
                });
        nativeAndroid.setExternalInterface("@onJSError",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.e(TAG, "Get @onJSError: " + message);
                    }
                });

        //充值
        nativeAndroid.setExternalInterface("maidongxi",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.d(TAG, "maidongxi message: " + message);
                        // The message must be the pay JSON and the role JSON joined by '|'; see
                        // maiDongXi.
                        maiDongXi(message);
                    }
                });
        //创建角色
        nativeAndroid.setExternalInterface("createRole",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.d(TAG, "createRole message: " + message);
                        // create_role makes upLoadInfo pass true to setGameRoleInfo, while
                        // enter_game and role_lvUp pass false.
                        upLoadInfo("create_role", message);

                    }
                });

        //进入游戏
        nativeAndroid.setExternalInterface("enterGame",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.d(TAG, "enterGame message: " + message);
                        upLoadInfo("enter_game", message);

                    }
                });
        //角色升级
        nativeAndroid.setExternalInterface("roleLvUp",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.d(TAG, "roleLvUp message: " + message);
                        upLoadInfo("role_lvUp", message);

                    }
                });

        // The game calls this once its script is ready; it is the only place that sets _isEgretOK.
        nativeAndroid.setExternalInterface("egretIsReady",
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        Log.d(TAG, "egretIsReady message: " + message);
                        // A pending login is replayed once with the stashed payload. Later logins
                        // go to the game at once.
                        if (needToTellEgretLogin)
                        {
                            nativeAndroid.callExternalInterface("goToLogin", loginContent);
                            needToTellEgretLogin = false;
                        }
                        _isEgretOK = true;



                    }
                });

    }

    /**
     * 上传用户信息
     *
     * @param msg
     */
    private void upLoadInfo(String type, String msg) {
        //flag用于区分,创建用户信息还是修改,true->创建, false->修改

        Boolean flag = null;
        // Matches the literal type names sent by the three bridge callbacks; any other name leaves
        // flag null.
        switch (type) {
            case "create_role":
                flag = true;
                break;
            case "role_lvUp":
                flag = false;
                break;
            case "enter_game":
                flag = false;

        }

        Log.d(TAG, "upLoadInfo: type = " + type);
        // msg is the role JSON; makeRoleInfo lists the keys it must hold.
        GameRoleInfo roleInfo = makeRoleInfo(msg);
        User.getInstance().setGameRoleInfo(this, roleInfo, flag);

    }

    /**
     * 充值
     */
    private void maiDongXi(String msg) {
        // 格式: 支付信息|角色信息
        String[] dataList = msg.split("\\|");
        // split takes a regex, so the pipe is escaped. For "{pay}|{role}" index 0 is the pay JSON
        // and index 1 the role JSON; a message without '|' has no index 1 and throws, and a '|'
        // inside either JSON would shift the parts.
        String roleStr = dataList[1];
        String payStr = dataList[0];
        // The role is built before the order, so a malformed role JSON fails before any pay call.
        GameRoleInfo roleInfo = makeRoleInfo(roleStr);

        JSONObject js = JSONObject.fromObject(payStr);

        OrderInfo orderInfo = new OrderInfo();
        //订单号需要透传，保存游戏服务器订单号，用于支付后校验订单验证
        orderInfo.setCpOrderID(js.getString("order_id"));
        //设置商品名
        orderInfo.setGoodsName(js.getString("product_name"));
        //商品数量
        orderInfo.setCount(js.getInt("count"));
        //商品人民币价格,单位(元)
        orderInfo.setAmount(js.getDouble("amount"));
        //设置商品id
        orderInfo.setGoodsID(js.getString("product_id"));
        //商品描述
        orderInfo.setGoodsDesc(js.getString("desc"));
        //商品价格,单位(元)
        orderInfo.setPrice(1);
        //透传参数
        orderInfo.setExtrasParams("");
        // The SDK reports the outcome through the PayNotifier set in initQkNotifiers, which only
        // logs it.
        Payment.getInstance().pay(this, orderInfo, roleInfo);
    }

    private GameRoleInfo makeRoleInfo(String msg) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        Log.d(TAG, "makeRoleInfo: msg = " + msg);
        // Reads twelve string keys sent by the game: serverID, serverName, roleName, roleID,
        // balance, vipLevel, level, guildName, ctime, guildID, sex and power. Party role,
        // profession and friend list are not sent and are set to empty strings.
        JSONObject js = JSONObject.fromObject(msg);
        //区服ID
        roleInfo.setServerID(js.getString("serverID"));
        //区服名称
        roleInfo.setServerName(js.getString("serverName"));
        //角色名称
        roleInfo.setGameRoleName(js.getString("roleName"));
        //玩家角色Id
        roleInfo.setGameRoleID(js.getString("roleID"));
        //玩家虚拟货币余额
        roleInfo.setGameBalance(js.getString("balance"));
        //玩家vip等级
        roleInfo.setVipLevel(js.getString("vipLevel"));
        //玩家角色等级
        roleInfo.setGameUserLevel(js.getString("level"));
        //玩家角色工会,帮派,宗族等 如果没有 为空
        roleInfo.setPartyName(js.getString("guildName"));
        //角色创建时间
        roleInfo.setRoleCreateTime(js.getString("ctime"));
        //工会id
        roleInfo.setPartyId(js.getString("guildID"));
        //玩家角色性别
        roleInfo.setGameRoleGender(js.getString("sex"));
        //玩家角色战力
        roleInfo.setGameRolePower(js.getString("power"));

        //玩家在工会中的Id
        roleInfo.setPartyRoleId("");
        //玩家在工会中的角色名称
        roleInfo.setPartyRoleName("");
        //角色职业id
        roleInfo.setProfessionId("");
        //角色职业名称
        roleInfo.setProfession("");
        roleInfo.setFriendlist("");
        return roleInfo;
    }

    /*
     * ---------------------------------------------活动生命周期－－---------------------------------------------------
     * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with its request code unchanged; this activity handles none
        // itself.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


}
