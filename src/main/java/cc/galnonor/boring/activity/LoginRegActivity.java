/*
 * Entry screen that offers login or registration: both text views share one listener that forwards
 * to click, which starts the chosen screen by view id.
 */
package cc.galnonor.boring.activity;

import android.content.Intent;
import android.view.View;

import cc.galnonor.boring.R;
import cc.galnonor.boring.base.BaseActivity;

/**
 * LoginRegActivity class summary:
 * <p/>
 * 选择登录或注册
 */
public class LoginRegActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_reg;
    }

    @Override
    public void initView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view);
            }
        };
        findViewById(R.id.tv_login).setOnClickListener(listener);
        findViewById(R.id.tv_register).setOnClickListener(listener);
    }

    /**
     * Other ids do nothing. This activity is not finished, so going back from either screen
     * returns here.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
