/*
 * Splash screen that records the device id and then routes the user. initView checks or requests
 * READ_PHONE_STATE. Once it is granted, saveDeviceIdAndStartTimer stores the id and starts a
 * one-second timer; on denial the timer starts without saving the id. When the countdown reaches
 * zero, jumpOtherPage logs in with saved credentials or opens LoginRegActivity. The 'login' event
 * then opens MainActivity and uploads the push registration id.
 */
package cc.galnonor.boring.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.application.MyApplication;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.constant.ConstantCode;
import cc.galnonor.boring.constant.UserPreference;
import cc.galnonor.boring.pojo.Login;
import cc.galnonor.boring.util.Util;

import cn.jpush.android.api.JPushInterface;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * WelcomeActivity class summary:
 * <p/>
 * 进入动画界面
 */
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    Timer timer = new Timer();
    /**
     * Seconds left on the splash: starting at 1, the first tick after 1 s brings it to 0 and the
     * screen moves on.
     */
    private int recLen = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        // Runtime permissions start at API 23; below that the permission is granted at install, so
        // the id can be read at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (AndPermission.hasPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                saveDeviceIdAndStartTimer();
            } else {
                // The answer comes back through callback(this) to the PermissionYes or
                // PermissionNo method with the same request code.
                AndPermission.with(WelcomeActivity.this).requestCode(ConstantCode.REQUEST_CODE_OF_PHONE_STATE).callback(this).permission(Manifest.permission.READ_PHONE_STATE).start();
            }
        } else {
            //低于23直接请求
            saveDeviceIdAndStartTimer();
        }
    }

    @Override
    @SuppressWarnings("all")
    protected void initData() {
        super.initData();
        // 登录成功的回调
        rxManage.on("login", new Action1<Login>() {
            @Override
            public void call(Login login) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                //用户绑定Regid
                if (!Util.isEmpty(JPushInterface.getRegistrationID(WelcomeActivity.this))) {
                    UserPreference.putString("jpush_id", JPushInterface.getRegistrationID(WelcomeActivity.this));
                    BoringApi.getInstance().registrationId(0, JPushInterface.getRegistrationID(WelcomeActivity.this));
                } else {
                    if (!Util.isEmpty(UserPreference.getString("jpush_id", ""))) {
                        BoringApi.getInstance().registrationId(0, UserPreference.getString("jpush_id", ""));
                    }
                }
            }
        });
        rxManage.on("registration_id", new Action1() {
            @Override
            public void call(Object o) {
                Log.d(TAG, "---RegId上传成功---");
            }
        });
    }

    /**
     * 保存设备ID并启动计时器
     */
    @SuppressWarnings("MissingPermission")
    private void saveDeviceIdAndStartTimer() {
        // Reads the device id from the application's TelephonyManager. It is only called once the
        // permission is held, or below API 23.
        TelephonyManager tm = (TelephonyManager) MyApplication.getMyApplicationInstance().getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        UserPreference.putString("device_id", deviceId);
        // First tick after 1 s, then one every second until task cancels the timer.
        timer.schedule(task, 1000, 1000);// 1s后启动任务，每1s执行一次
    }

    /**
     * 获取手机状态权限成功
     *
     * @param grantedPermissions 被授予的权限。
     */
    @PermissionYes(ConstantCode.REQUEST_CODE_OF_PHONE_STATE)
    private void getLocationAndPhoneStateYes(List<String> grantedPermissions) {
        saveDeviceIdAndStartTimer();
    }

    /**
     * 如果失败了，总是拒绝时提示用户去设置里授权；不保存设备ID，照常启动计时器。
     *
     * @param deniedPermissions 被拒绝的权限。
     */
    @PermissionNo(ConstantCode.REQUEST_CODE_OF_PHONE_STATE)
    private void getLocationAndPhoneStateNo(List<String> deniedPermissions) {
        // The settings dialog appears only when the user chose never to be asked again; either way
        // the splash continues.
        if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(WelcomeActivity.this, ConstantCode.REQUEST_CODE_OF_PHONE_STATE).show();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Runs on the timer thread, so each tick is posted to the UI thread, where recLen changes and
     * the next screen starts.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    if (recLen == 0) {
                        timer.cancel();
                        jumpOtherPage();
                    }
                }
            });
        }
    };

    /**
     * A non-empty saved password, stored earlier for example by RegisterActivity, leads to a fresh
     * login; the 'login' reply then opens MainActivity.
     */
    private void jumpOtherPage() {
        //已经登录过，直接请求服务器登录接口
        if (!Util.isEmpty(UserPreference.getString("password", ""))) {
            BoringApi.getInstance().login(0, UserPreference.getString("account", ""), UserPreference.getString("password", ""));
        } else {
            startActivity(new Intent(this, LoginRegActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process, not just this activity, so the pending timer cannot
            // open another screen afterwards.
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
