/*
 * Registration screen: sure validates the account and the two password fields, then asks BoringApi
 * to register. Results come back as named events through rxManage. 'register' carries the new uid
 * and triggers a login with the same credentials. 'login1' saves the credentials, opens
 * MainActivity and uploads the push registration id, whose reply is 'registration_id1'. account
 * and password are kept as fields so those later handlers can reuse what sure read.
 */
package cc.galnonor.boring.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.constant.UserPreference;
import cc.galnonor.boring.pojo.Login;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.util.Util;

import cn.jpush.android.api.JPushInterface;

import rx.functions.Action1;

/**
 * RegisterActivity class summary:
 * <p/>
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    @Bind(R.id.et_account)
    EditText mEtAccount;
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.et_password_again)
    EditText mEtPwdAgain;
    /**
     * Written by sure just before register is sent and read back by the event handlers, so they
     * hold the values from the most recent confirm.
     */
    private String account, password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        Util.setNickname(mEtAccount);
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("register", new Action1<Integer>() {
            @Override
            public void call(Integer uid) {
                // Passes 1 as the first argument and listens on 'login1'; WelcomeActivity passes 0
                // and listens on 'login'.
                BoringApi.getInstance().login(1, account, password);
                UserPreference.putInt("uid", uid);
            }
        });
        rxManage.on("login1", new Action1<Login>() {
            @Override
            public void call(Login login) {
                ToastUtil.toast(RegisterActivity.this, getString(R.string.toast_reg_login));
                UserPreference.putString("account", account);
                UserPreference.putString("password", password);
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                // Uses the live JPush id and caches it. If JPush has none yet, it falls back to an
                // id cached earlier, and it skips the upload when both are empty.
                if (!Util.isEmpty(JPushInterface.getRegistrationID(RegisterActivity.this))) {
                    UserPreference.putString("jpush_id", JPushInterface.getRegistrationID(RegisterActivity.this));
                    BoringApi.getInstance().registrationId(1, JPushInterface.getRegistrationID(RegisterActivity.this));
                } else {
                    if (!Util.isEmpty(UserPreference.getString("jpush_id", ""))) {
                        BoringApi.getInstance().registrationId(1, UserPreference.getString("jpush_id", ""));
                    }
                }
            }
        });
        rxManage.on("registration_id1", new Action1() {
            @Override
            public void call(Object o) {
                Log.d(TAG, "---RegId上传成功---");
            }
        });
    }

    @OnClick({R.id.img_back, R.id.tv_sure})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_sure:
                sure();
                break;
        }
    }

    private void sure() {
        account = mEtAccount.getText().toString().trim();
        password = mEtPassword.getText().toString().trim();
        String pwd = mEtPwdAgain.getText().toString().trim();
        // Checks stop at the first failure: empty account, then a password shorter than 6 after
        // trimming (' abc12 ' becomes 'abc12', 5 characters, rejected), then a repeat that
        // differs.
        if (Util.isEmpty(account)) {
            ToastUtil.toast(this, getString(R.string.toast_name));
        } else if (password.length() < 6) {
            ToastUtil.toast(this, getString(R.string.toast_password));
        } else if (!pwd.equals(password)) {
            ToastUtil.toast(this, getString(R.string.toast_two_pwd));
        } else {
            BoringApi.getInstance().register(account, password, pwd);
        }
    }
}
