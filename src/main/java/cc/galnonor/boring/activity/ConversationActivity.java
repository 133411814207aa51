/*
 * Hub screen with search, local-contact and nearby entries. Choosing nearby checks coarse location
 * permission where needed, then starts an AMap location fix whose listener uploads latitude and
 * longitude through BoringApi. A "location" event on rxManage then opens NearActivity once and
 * sets hasJump, so later nearby taps go straight there without locating again. The location client
 * is stopped in onStop and released in onDestroy, or before a new one is built.
 */
package cc.galnonor.boring.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.constant.ConstantCode;
import cc.galnonor.boring.util.Util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

import rx.functions.Action1;

public class ConversationActivity extends BaseActivity {
    private final static String TAG = ConversationActivity.class.getSimpleName();

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Becomes true when the first location event opens NearActivity; after that the nearby tap
     * skips permission and location and just opens NearActivity, and further location events are
     * ignored.
     */
    private boolean hasJump = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        super.initData();

        // The hasJump check lets only the first event start NearActivity, so repeated events do
        // not stack copies of that screen.
        rxManage.on("location", new Action1() {
            @Override
            public void call(Object o) {
                if (!hasJump) {
                    Log.d(TAG, "---经纬度上传成功---");
                    startActivity(new Intent(ConversationActivity.this, NearActivity.class));
                    hasJump = true;
                }
            }
        });
    }

    @OnClick({R.id.img_back, R.id.ll_search, R.id.ll_local, R.id.ll_nearby})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.ll_local:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.ll_nearby:
                // First use of nearby: on API 23 and above the runtime permission is checked
                // before locating; below 23 permissions are granted at install, so initLocation
                // runs at once.
                if (!hasJump) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            initLocation();
                        } else {
                            // The outcome comes back to the PermissionYes and PermissionNo methods
                            // below, matched by the same request code; both coarse and fine
                            // location are requested, while the check above looks at coarse only.
                            AndPermission.with(this)
                                    .requestCode(ConstantCode.REQUEST_CODE_OF_LOCATION)     // 请求码，会在回调中原样返回
                                    .callback(ConversationActivity.this)     // Callback, 回调接口；
                                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)   // 申请多个权限。
                                    .start();
                        }
                    } else {
                        initLocation();
                    }
                } else {
                    // Already jumped once, so NearActivity opens without a new fix or upload.
                    startActivity(new Intent(this, NearActivity.class));
                }
                break;
        }
    }

    /**
     * Builds a fresh client on every call after destroying any earlier one, so repeated taps do
     * not leave old clients running; results go to locationListener.
     */
    private void initLocation() {
        // 再次点击时先释放上一次的定位
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化定位参数
        locationOption = Util.getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
        locationOption.setOnceLocation(true);
    }

    /**
     * 定位结果回调
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only an error code of 0 counts as a fix, and on that path the coordinates are
            // uploaded before any logging. A failure is only logged with its code, info and
            // detail; nothing is shown to the user and no retry is made. In both cases the
            // assembled text goes to the debug log only.
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                if (location.getErrorCode() == 0) {
                    BoringApi.getInstance().location(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");
                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    sb.append("定位时间: " + location.getTime() + "\n");
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }
                String result = sb.toString();
                Log.d(TAG, "解析定位结果: " + result);
            }
        }
    };

    /**
     * Permission granted through the dialog: start locating, the same as the already-granted path.
     */
    @PermissionYes(ConstantCode.REQUEST_CODE_OF_LOCATION)
    private void getLocationAndPhoneStateYes(List<String> grantedPermissions) {
        // 申请成功。
        initLocation();
    }

    /**
     * A denial marked never-ask-again opens the library's settings dialog under the same request
     * code; an ordinary denial does nothing, so the next tap on nearby asks again.
     */
    @PermissionNo(ConstantCode.REQUEST_CODE_OF_LOCATION)
    private void getLocationAndPhoneStateNo(List<String> deniedPermissions) {
        // 申请失败。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用AndPermission默认的提示语。
            AndPermission.defaultSettingDialog(this, ConstantCode.REQUEST_CODE_OF_LOCATION).show();
        }
    }

    /**
     * Stops updates while the screen is hidden; the client object is kept until onDestroy or the
     * next initLocation.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
        }
    }

    /**
     * locationClient is non-null only if initLocation ran, so the check covers screens where
     * nearby was never tapped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }
}
