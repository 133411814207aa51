/*
 * Full-screen viewer for one image loaded from the URL extra. When IS_AVATAR is false it shows a
 * take-back button that asks BoringApi to delete message MSG_ID. The 'delete_message' event then
 * shows a toast and closes the screen. A downward swipe on the image, or the back key, closes it
 * with a top-to-bottom animation.
 */
package cc.galnonor.boring.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.util.Util;

import rx.functions.Action1;

/**
 * TakeBackImgActivity class summary:
 * <p/>
 * 消息撤回界面
 */
public class TakeBackImgActivity extends BaseActivity {
    private static final String TAG = "TakeBackImgActivity";
    /**
     * Intent extra keys: callers put the avatar flag, the image URL and the message id under these
     * names.
     */
    public static String IS_AVATAR = "is_avatar";
    public static String URL = "url";
    public static String MSG_ID = "msg_id";
    @Bind(R.id.img)
    ImageView mImg;
    @Bind(R.id.tv_back)
    TextView mTvBack;
    /**
     * Y of the last ACTION_DOWN on the image, compared on ACTION_UP to detect a downward swipe.
     */
    private float mDownY = 0.0f;

    @Override
    public int getLayoutId() {
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_take_back_img;
    }

    @Override
    public void initView() {
        if (getIntent().getBooleanExtra(IS_AVATAR, false)) {
            mTvBack.setVisibility(View.GONE);
        } else {
            mTvBack.setVisibility(View.VISIBLE);
        }
        Util.loadServiceImg(mImg, getIntent().getStringExtra(URL), 0);
        mImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Closes only for a drag of more than 150 pixels downward. Down at 200 and
                        // up at 400 gives 200 and closes; upward or short drags keep the screen
                        // open.
                        if (event.getY() - mDownY > 150) {
                            finish();
                            overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                        }
                        break;
                }
                // Returning true consumes the DOWN event, which is what lets the matching UP reach
                // this listener.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("delete_message", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(TakeBackImgActivity.this, getString(R.string.toast_message2));
                finish();
            }
        });
    }

    @OnClick({R.id.tv_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // A missing MSG_ID extra sends 0.
                BoringApi.getInstance().deleteMessage(getIntent().getIntExtra(MSG_ID, 0));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }
}
