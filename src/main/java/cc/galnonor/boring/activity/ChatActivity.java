/*
 * Shows a chat with one other user, whose id and display name come from the launching Intent under
 * the UID and NAME keys. Each request goes through the BoringApi singleton and returns nothing
 * here, and the results arrive later as named events on rxManage, which initData subscribes to.
 * Most of those handlers reset mCurrentPage to 1 and fetch again, and showMessageList then draws
 * the list. Pull-to-refresh raises the page to load the next one, and it sets mFlag and mDownFlag,
 * which showMessageList reads to stop the refresh animation and choose how to handle an empty
 * page. Text goes out by Enter or the send button, and images by a gallery pick under request code
 * 188.
 */
package cc.galnonor.boring.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.EmojiVpAdapter;
import cc.galnonor.boring.adapter.MessageAdapter;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.pojo.Message1;
import cc.galnonor.boring.pojo.Message2;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.AutoPullAbleGridView;
import cc.galnonor.boring.view.AutoPullToRefreshLayout;
import cc.galnonor.boring.view.EmotionKeyboardManager;

import com.jakewharton.rxbinding.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";

    /**
     * These are Intent extra keys and not the values. A missing UID extra reads as 0 at every
     * getIntExtra call.
     */
    public static String UID = "uid";
    public static String NAME = "name";

    @Bind(R.id.img_face)
    ImageView mImgFace;
    @Bind(R.id.fl_emoji)
    FrameLayout mEmojiFl;
    @Bind(R.id.vp_emoji)
    ViewPager mEmojiVp;
    @Bind(R.id.ll_point)
    LinearLayout mVpPointLl;
    @Bind(R.id.gv_list)
    AutoPullAbleGridView mListView;
    @Bind(R.id.frame_layout)
    FrameLayout mFrameLayout;
    @Bind(R.id.refresh_view)
    AutoPullToRefreshLayout mPullLayout;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    @Bind(R.id.tv_nickname)
    TextView mTvNickname;
    @Bind(R.id.et_message)
    EditText mEtMessage;
    @Bind(R.id.tv_send)
    TextView mTvSend;
    @Bind(R.id.img_camera)
    ImageView mImgCamera;
    /**
     * Passed to showMessageList as its flag. When true, an empty result leaves the adapter's
     * current items untouched.
     */
    boolean mFlag = false;
    /**
     * Set only for a pull-to-refresh load, so that only that load's reply finishes the refresh
     * animation.
     */
    boolean mDownFlag = false;
    /**
     * Page 1 holds the newest messages. Each pull-to-refresh adds one, and most events reset it to
     * 1.
     */
    int mCurrentPage = 1;
    private EmotionKeyboardManager mEmotionKeyboardManager;
    private MessageAdapter mMessageAdapter;
    /**
     * Holds the server's "is_black" result, or 1 and 0 after the two pull_black events. It picks
     * the action code that the report dialog sends.
     */
    private int isBlack = 0;
    /**
     * Waits 2000 ms through a Handler before it asks for the next page, so the refresh animation
     * shows for at least that long. Page 1 moves to 2 and then 3 on later pulls.
     */
    private AutoPullToRefreshLayout.OnRefreshListener listener = new AutoPullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(AutoPullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mFlag = true;
                    mDownFlag = true;
                    mCurrentPage += 1;
                    getMessageList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };
    /**
     * Sends the current text when Enter is pressed down. It returns true to use up that key event,
     * so no line break goes into the field. The field is cleared only later, by the "chat" event
     * handler.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                BoringApi.getInstance().chat(mEtMessage.getText().toString(), getIntent().getIntExtra(UID, 0));
                ret = true;
            }
            return ret;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * initViewPager runs before the emotion manager binds to the emoji panel, so the pager already
     * has its adapter when the panel can open. The block state and first page are requested here,
     * and their replies come through initData's handlers.
     */
    @Override
    public void initView() {
        mTvSend.setVisibility(View.GONE);
        mImgCamera.setVisibility(View.VISIBLE);
        mEmotionKeyboardManager = EmotionKeyboardManager.with(this);
        initViewPager();
        mEmotionKeyboardManager.bind(mFrameLayout, mEtMessage, mImgFace, mEmojiFl);
        BoringApi.getInstance().isBlack(getIntent().getIntExtra(UID, 0));
        mTvNickname.setText(getIntent().getStringExtra(NAME));
        mPullLayout.setOnRefreshListener(listener);
        // The footer starts in INIT state and the no-data label stays hidden until the first reply
        // shows whether there are messages.
        mListView.finishLoading(AutoPullAbleGridView.INIT);
        mTvNoData.setVisibility(View.GONE);
        getMessageList(mCurrentPage);
        mEtMessage.setOnKeyListener(onKeyListener);
        // Any drag over the list hides both the soft keyboard and the emoji panel and resets the
        // face icon. It returns false, so the list still gets the event and scrolls.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtMessage.getWindowToken(), 0); //强制隐藏键盘
                    mEmotionKeyboardManager.hideEmotionLayout1();
                    mImgFace.setImageResource(R.mipmap.face_g);
                }
                return false;
            }
        });

        // Swaps the send button and camera icon as the text changes. See EditChangedListener.
        mEtMessage.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void initData() {
        super.initData();

        // Each subscription ties an event name to a handler on rxManage. The replies to requests
        // made in this class come back here and not as return values.
        rxManage.on("is_black", new Action1<Integer>() {
            @Override
            public void call(Integer o) {
                isBlack = o;
            }
        });

        // Both block events close the chat after a toast. pull_black leaves isBlack at 1 and
        // pull_black1 leaves it at 0.
        rxManage.on("pull_black", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(ChatActivity.this, getString(R.string.toast_black2));
                isBlack = 1;
                finish();
            }
        });

        rxManage.on("pull_black1", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(ChatActivity.this, getString(R.string.toast_black1));
                isBlack = 0;
                finish();
            }
        });
        // Passes mFlag so that a pull-to-refresh reply with no messages keeps the adapter's items.
        // With the flag false, an empty page 1 clears them.
        rxManage.on("message_list", new Action1<Message1>() {
            @Override
            public void call(Message1 o) {
                showMessageList(o.getData(), o.getCurrent_page(), mFlag);
            }
        });

        // After a text message is sent, this clears the input, puts the camera icon back and
        // reloads from page 1 so the new message shows at the bottom. chat1, for image sends, does
        // the same.
        rxManage.on("chat", new Action1() {
            @Override
            public void call(Object o) {
                mEtMessage.setText("");
                mTvSend.setVisibility(View.GONE);
                mImgCamera.setVisibility(View.VISIBLE);
                mCurrentPage = 1;
                getMessageList(mCurrentPage);
            }
        });

        // Reloads only when the event's user id matches this chat's UID. Comparing the Integer
        // with an int unboxes it, so a null payload would throw.
        rxManage.on("update_chat", new Action1<Integer>() {
            @Override
            public void call(Integer o) {
                if (o == getIntent().getIntExtra(UID, 0)) {
                    mCurrentPage = 1;
                    getMessageList(mCurrentPage);
                }
            }
        });

        rxManage.on("revoke_message", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(ChatActivity.this, ChatActivity.this.getString(R.string.toast_revoke));
                mCurrentPage = 1;
                getMessageList(mCurrentPage);
            }
        });

        rxManage.on("chat1", new Action1() {
            @Override
            public void call(Object o) {
                mEtMessage.setText("");
                mTvSend.setVisibility(View.GONE);
                mImgCamera.setVisibility(View.VISIBLE);
                mCurrentPage = 1;
                getMessageList(mCurrentPage);
            }
        });
    }

    /**
     * Only sends the request. The result arrives as the "message_list" event.
     */
    final void getMessageList(int page) {
        BoringApi.getInstance().messageList(getIntent().getIntExtra(UID, 0), page);
    }

    /**
     * The "del" key sends a DEL key-down to the EditText, so it deletes the way a backspace press
     * would. Any other emoji string goes on the end of the text, not at the cursor.
     */
    private void initViewPager() {
        EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                if ("del".equals(emoji)) {
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtMessage.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                } else {
                    mEtMessage.append(emoji);
                }
            }
        });
        mEmojiVp.setCurrentItem(0);
        // Links the pager to the dot row under it, after the adapter and first page are set.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    /**
     * Example: the first reply is page 1 with 20 messages, so an adapter is made and the list
     * scrolls to index 19, the newest. A pull loads page 2 with 20 more, which go in through
     * addItems1 with the list scrolled to index 0. A page 3 with no messages sets the footer to
     * FINISH and turns off further loading. Because it isn't page 1, the list stays visible.
     */
    private void showMessageList(List<Message2> list, int page, boolean flag) {
        // Runs before the list check, so the refresh animation stops even when the page is empty.
        if (mDownFlag) {
            mDownFlag = false;
            mPullLayout.refreshFinish(AutoPullToRefreshLayout.SUCCEED);
        }
        if (list != null && list.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setLoadDataFlag(true);
            mListView.finishLoading(AutoPullAbleGridView.INIT);
            if (mMessageAdapter == null) {
                mMessageAdapter = new MessageAdapter(this, list);
                mListView.setAdapter(mMessageAdapter);
                // post waits until the list has laid out the new adapter, so getCount is the right
                // bound when it scrolls to the last row.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(mMessageAdapter.getCount() - 1);
                    }
                });
            } else {
                if (page == 1) {
                    mMessageAdapter.setItems(list);
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mMessageAdapter.getCount() - 1);
                        }
                    });
                } else {
                    mMessageAdapter.addItems1(list);
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    });
                }
            }
        } else {
            mListView.setLoadDataFlag(false);
            mListView.finishLoading(AutoPullAbleGridView.FINISH);
            // With flag true, an empty page never touches the adapter. An empty page 1 still swaps
            // the list for the no-data label.
            if (flag) {
                if (page == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                // With flag false, the adapter's items are replaced with the empty or null list.
                if (mMessageAdapter != null)
                    mMessageAdapter.setItems(list);
                if (page == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The four ids must match the ones the view binder routes to this method.
     */
    @OnClick({R.id.img_back, R.id.img_report, R.id.et_message, R.id.img_camera})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_report:
                // The dialog has two outcomes. onOk sends pullBlack with action 1 while isBlack is
                // 0 and action 2 otherwise, and onOk1 asks to revoke messages with this user.
                Util.pullBlackDialog(this, isBlack, new Util.OnResultListener2() {
                    @Override
                    public void onOk() {
                        if (isBlack == 0)
                            BoringApi.getInstance().pullBlack(getIntent().getIntExtra(UID, 0), 1);
                        else
                            BoringApi.getInstance().pullBlack(getIntent().getIntExtra(UID, 0), 2);
                    }

                    @Override
                    public void onOk1() {
                        BoringApi.getInstance().revokeMessage(getIntent().getIntExtra(UID, 0));
                    }
                });
                break;
            case R.id.et_message:
                mImgFace.setImageResource(R.mipmap.face_g);
                mEtMessage.setCursorVisible(true);
                // Scrolls to the newest message after layout, and skips this when no reply has
                // made an adapter yet.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMessageAdapter != null) {
                            mListView.setSelection(mMessageAdapter.getCount() - 1);
                        }
                    }
                });
                break;
            case R.id.img_camera:
                // Opens the gallery to pick one image, with the camera allowed and compression on.
                // Request code 188 must match the case in onActivityResult.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(1)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .compressGrade(3)
                        .isCamera(true)
                        .enableCrop(false)
                        .compress(true)
                        .compressMode(2)
                        .withAspectRatio(1, 1)
                        .compressWH(1, 1)
                        .freeStyleCropEnabled(true)
                        .forResult(188);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled, or that use any other request code, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    String path = "";
                    // get(0) expects at least one item in the result. The compressed file is used
                    // when there is one, and the original path otherwise.
                    if (PictureSelector.obtainMultipleResult(data).get(0).isCompressed()) {
                        path = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    } else {
                        path = PictureSelector.obtainMultipleResult(data).get(0).getPath();
                    }
                    BoringApi.getInstance().chat1(getIntent().getIntExtra(UID, 0), new File(path));
                    break;
            }
        }
    }

    /**
     * The emotion manager gets the back key first. The key is still passed on to the superclass
     * whatever the manager did.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mEmotionKeyboardManager.onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning to this screen reloads page 1, so messages that arrived while it was hidden
     * appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mCurrentPage = 1;
        getMessageList(mCurrentPage);
    }

    /**
     * Keeps exactly one of send and camera visible. Empty text shows camera and non-empty text
     * shows send.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the CharSequence reference passed in here, and afterTextChanged reads its
            // length.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            if (temp.length() == 0) {
                mTvSend.setVisibility(View.GONE);
                mImgCamera.setVisibility(View.VISIBLE);
            } else {
                mTvSend.setVisibility(View.VISIBLE);
                mImgCamera.setVisibility(View.GONE);
                // Each change that leaves text in the field adds a click subscription to the send
                // button. throttleFirst lets the first click through and drops further clicks for
                // the next 2 seconds.
                RxView.clicks(mTvSend)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Reads the text when clicked and not when subscribed, so it sends
                                // whatever is in the field at that moment.
                                BoringApi.getInstance().chat(mEtMessage.getText().toString(), getIntent().getIntExtra(UID, 0));
                            }
                        });
            }
        }
    }
}
