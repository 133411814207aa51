/*
 * Base for the app's activities. onCreate sets the layout, registers the activity with BaseApp,
 * binds the views and creates the progress overlay. It then runs initData before initView, so bus
 * subscriptions exist before the view code starts requests. onDestroy undoes these steps so a
 * closed screen no longer receives events.
 */
package cc.galnonor.boring.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import cc.galnonor.boring.api.ApiException;
import cc.galnonor.boring.constant.Event;
import cc.galnonor.boring.svprogresshud.SVProgressHUD;
import cc.galnonor.boring.util.ToastUtil;

import java.util.List;

import rx.functions.Action1;

public abstract class BaseActivity extends Activity {
    protected RxManage rxManage = new RxManage();
    protected Context mContext;
    protected SVProgressHUD mSVProgressHUD;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        ((BaseApp) getApplication()).addActivity(this);
        // Bound after setContentView so the layout's views can be found.
        ButterKnife.bind(this);
        mSVProgressHUD = new SVProgressHUD(this);
        initData();
        initView();
    }

    /**
     * 注册事件；子类先调用 super。错误只由最前面的界面提示
     */
    protected void initData() {
        // Every open BaseActivity subscribes, so each one hides its own progress overlay on an
        // error.
        rxManage.on(Event.SIMPLE_EXCEPTION_HANDLE, new Action1<ApiException>() {
            @Override
            public void call(ApiException e) {
                dissmisDialog();
                List<Activity> open = ((BaseApp) getApplication()).getActivities();
                // The list cannot be empty here, since onCreate added this activity. Its last
                // entry is the most recently created activity still open, and only that one shows
                // the toast, so one error gives one toast.
                if (open.get(open.size() - 1) == BaseActivity.this) {
                    ToastUtil.toast(BaseActivity.this, e.getMessage());
                }
            }
        });
    }

    public void dissmisDialog() {
        if (mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so no event reaches this activity while it is being torn down.
        rxManage.clear();
        dissmisDialog();
        ButterKnife.unbind(this);
        ((BaseApp) getApplication()).removeActivity(this);
        super.onDestroy();
    }
}
