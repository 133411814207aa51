/*
 * Edit-or-delete screen for one message: the text arrives in the MESSAGE extra, and update or
 * delete sends a request for MSG_ID through BoringApi. Either result comes back as an rxManage
 * event, 'update_message' or 'delete_message', which shows a toast and closes the screen. Until
 * the reply arrives, the screen stays open.
 */
package cc.galnonor.boring.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.util.Util;

import rx.functions.Action1;

/**
 * UpdateMsgActivity class summary:
 * <p/>
 * 消息修改和删除界面
 */
public class UpdateMsgActivity extends BaseActivity {
    private static final String TAG = "UpdateMsgActivity";
    public static String MESSAGE = "message";
    public static String MSG_ID = "msg_id";
    @Bind(R.id.et_message)
    EditText mEtMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_msg;
    }

    @Override
    public void initView() {
        mEtMessage.setText(getIntent().getStringExtra(MESSAGE));
        // Puts the cursor after the prefilled text. A null MESSAGE extra leaves the field empty
        // and the cursor at 0.
        mEtMessage.setSelection(mEtMessage.getText().length());
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("update_message", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(UpdateMsgActivity.this, getString(R.string.toast_message1));
                finish();
            }
        });
        rxManage.on("delete_message", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(UpdateMsgActivity.this, getString(R.string.toast_message2));
                finish();
            }
        });
    }

    @OnClick({R.id.img_back, R.id.tv_update, R.id.tv_delete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_update:
                // Blocks an empty edit with a toast instead of sending it. The text is not trimmed
                // here, so whether spaces alone pass depends on Util.isEmpty. A missing MSG_ID
                // sends 0.
                if (!Util.isEmpty(mEtMessage.getText().toString())) {
                    BoringApi.getInstance().updateMessage(getIntent().getIntExtra(MSG_ID, 0), mEtMessage.getText().toString());
                } else {
                    ToastUtil.toast(this, getString(R.string.can_not_empty));
                }
                break;
            case R.id.tv_delete:
                BoringApi.getInstance().deleteMessage(getIntent().getIntExtra(MSG_ID, 0));
                break;
        }
    }
}
