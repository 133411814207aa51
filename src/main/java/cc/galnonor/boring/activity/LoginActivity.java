/*
 * Handles sign-in with an account and password. On start it restores the account saved by the last
 * login and moves focus to the password. A tap on confirm validates the input and calls
 * BoringApi.login. The "login2" event on rxManage then stores the credentials and soft keyboard
 * height, opens MainActivity and sends the push registration id; "registration_id2" only logs.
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

public class LoginActivity extends BaseActivity {
    private final static String TAG = LoginActivity.class.getSimpleName();

    @Bind(R.id.et_account)
    EditText mEtAccount;
    @Bind(R.id.et_password)
    EditText mEtPassword;

    /**
     * Set by sure() so the login2 handler saves exactly what was submitted; both are null until
     * confirm is first tapped.
     */
    private String account;
    private String password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mEtAccount.setText(UserPreference.getString("account", ""));
        mEtAccount.setSelection(mEtAccount.getText().length());// 将光标移至文字末尾

        // With a remembered account the user only needs to type the password, so focus jumps
        // there.
        if (!Util.isEmpty(mEtAccount.getText().toString())) {
            mEtPassword.setFocusable(true);
            mEtPassword.setFocusableInTouchMode(true);
            mEtPassword.requestFocus();
        }

        Util.setNickname(mEtAccount);
    }

    @Override
    protected void initData() {
        super.initData();

        rxManage.on("login2", new Action1<Login>() {
            @Override
            public void call(Login o) {
                ToastUtil.toast(LoginActivity.this, getString(R.string.toast_login));
                // 输入框的高度问题
                UserPreference.putInt("soft_key_height", Util.getSoftInputHeight(LoginActivity.this));
                // 保存用户名、密码
                UserPreference.putString("account", account);
                UserPreference.putString("password", password);

                startActivity(new Intent(LoginActivity.this, MainActivity.class));

                // Prefers the live push registration id and caches it. If the push SDK has none
                // yet, it falls back to the id cached in an earlier session; with neither, nothing
                // is sent.
                if (!Util.isEmpty(JPushInterface.getRegistrationID(LoginActivity.this))) {
                    UserPreference.putString("jpush_id", JPushInterface.getRegistrationID(LoginActivity.this));
                    BoringApi.getInstance().registrationId(2, JPushInterface.getRegistrationID(LoginActivity.this));
                } else {
                    if (!Util.isEmpty(UserPreference.getString("jpush_id", ""))) {
                        BoringApi.getInstance().registrationId(2, UserPreference.getString("jpush_id", ""));
                    }
                }
            }
        });

        rxManage.on("registration_id2", new Action1() {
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

        // Checks the empty account first, then a trimmed password shorter than 6 characters:
        // "abc12" is rejected and "abc123" passes. Only input that passes both sends the login
        // request.
        if (Util.isEmpty(account)) {
            ToastUtil.toast(this, getString(R.string.toast_name));
        } else if (password.length() < 6) {
            ToastUtil.toast(this, getString(R.string.toast_password));
        } else {
            BoringApi.getInstance().login(2, account, password);
        }
    }
}
