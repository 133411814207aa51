/*
 * Lets a user bind a phone number. It checks the number and a 4-character code locally, asks
 * BoringApi to send a code or to bind, and reacts to the "send_code" and "mobile_bind" events that
 * arrive through rxManage. A send result shows a toast and starts a 60-second countdown that
 * disables the get-code view and shows the seconds left. A bind result shows a toast and closes
 * the screen. initView creates the timer that the send handler and onDestroy both use.
 */
package cc.galnonor.boring.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.util.Util;

import rx.functions.Action1;

public class MobileActivity extends BaseActivity {

    private static final String TAG = MobileActivity.class.getSimpleName();

    @Bind(R.id.et_mobile)
    EditText mEtMobile;
    @Bind(R.id.et_code)
    EditText mEtCode;
    @Bind(R.id.tv_get)
    TextView mTvGetCode;
    /**
     * Countdown shared by the send-code event handler and onDestroy, and created in initView.
     */
    private TimeCount time;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile;
    }

    @Override
    public void initView() {
        // 60000 ms in total with 1000 ms ticks gives about one label update per second.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("send_code", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(MobileActivity.this,MobileActivity.this.getResources().getString(R.string.toast_send));
                // The countdown starts only after the send event arrives, not when the button is
                // tapped, so the view stays clickable until then.
                time.start();
            }
        });
        rxManage.on("mobile_bind", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(MobileActivity.this,MobileActivity.this.getResources().getString(R.string.toast_bind));
                finish();
            }
        });
    }

    @OnClick({R.id.img_back, R.id.tv_sure, R.id.tv_get})
    public void click(View view){
        switch (view.getId()){
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tv_sure://绑定
                // Both inputs are trimmed, so " 123 " counts as "123" for the length check.
                String mobile = mEtMobile.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                if(!Util.isMobile(mobile)){
                    ToastUtil.toast(this,getResources().getString(R.string.toast_mobile));
                    return;
                }
                // The code must be exactly 4 characters after trimming. For example, "12345" and
                // "" are rejected before any request is made.
                if(code.length() != 4){
                    ToastUtil.toast(this,getResources().getString(R.string.toast_code));
                    return;
                }
                // The outcome comes back later as the "mobile_bind" event that is handled in
                // initData.
                BoringApi.getInstance().mobileBind(mobile,code);
                break;
            case R.id.tv_get://获取验证码
                String account = mEtMobile.getText().toString().trim();
                if(!Util.isMobile(account)){
                    ToastUtil.toast(this,getResources().getString(R.string.toast_mobile));
                    return;
                }
                // The outcome comes back as the "send_code" event, which starts the countdown.
                BoringApi.getInstance().sendCode(account);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so onTick and onFinish no longer touch this screen's
        // views after it is destroyed.
        time.cancel();
    }

    /**
     * Drives the get-code view during the wait. Every tick disables it and onFinish enables it
     * again.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Setting this on every tick keeps the view from sending another code request while
            // the countdown runs.
            mTvGetCode.setClickable(false);
            // Integer division drops the milliseconds. For example, 45300 ms left gives 45300 /
            // 1000 = 45 and the label "45秒".
            mTvGetCode.setText(millisUntilFinished / 1000 +"秒");
        }
        @Override
        public void onFinish() {
            mTvGetCode.setText(R.string.re_get_code);
            // Makes the view tappable again and switches its label to the re-get text.
            mTvGetCode.setClickable(true);
        }
    }
}
