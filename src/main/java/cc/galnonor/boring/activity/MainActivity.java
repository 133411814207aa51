/*
 * Home screen showing a paged grid of contacts. initView asks whether the account is bound and
 * requests page 1, and results come back as rxManage events. "contact_list" passes a page to
 * showContactList, "is_bind" toggles the circle image, "update_conversation" reloads page 1 and
 * "rob_login" opens LoginActivity. Pull-to-refresh and load-more each wait two seconds, then set
 * mCurrentPage and the mDownFlag or mFlag flag that showContactList reads to close the pull or
 * load state. onRestart repeats the bind check and the page 1 reload.
 */
package cc.galnonor.boring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.ContactAdapter;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.base.BaseApp;
import cc.galnonor.boring.pojo.Contact1;
import cc.galnonor.boring.pojo.Contact2;
import cc.galnonor.boring.view.AutoPullAbleGridView;
import cc.galnonor.boring.view.AutoPullToRefreshLayout;

import java.util.List;

import rx.functions.Action1;

public class MainActivity extends BaseActivity {
    private final static String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.gv_list)
    AutoPullAbleGridView mListView;
    @Bind(R.id.refresh_view)
    AutoPullToRefreshLayout mPullLayout;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    @Bind(R.id.img_circle)
    ImageView mImgCircle;

    private ContactAdapter mContactAdapter;
    /**
     * Set to true by the first load-more and never reset, so after that an empty page always takes
     * the load-more branch of showContactList.
     */
    private boolean mFlag = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mPullLayout.setOnRefreshListener(listener);
        mListView.setOnLoadListener(autoListener);
        // Puts the grid footer in its initial state before any data arrives.
        mListView.finishLoading(AutoPullAbleGridView.INIT);

        mTvNoData.setVisibility(View.GONE);
        BoringApi.getInstance().isBind();
        getContactList(mCurrentPage);
    }

    @Override
    protected void initData() {
        super.initData();

        rxManage.on("rob_login", new Action1() {
            @Override
            public void call(Object o) {
                dissmisDialog();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });

        rxManage.on("is_bind", new Action1<Boolean>() {
            @Override
            public void call(Boolean o) {
                // The circle is shown only when the server reports the account as not bound.
                if (o) {
                    mImgCircle.setVisibility(View.GONE);
                } else {
                    mImgCircle.setVisibility(View.VISIBLE);
                }
            }
        });

        rxManage.on("contact_list", new Action1<Contact1>() {
            @Override
            public void call(Contact1 o) {
                // Uses the page number the server reports, not mCurrentPage, to choose between
                // replacing and appending.
                showContactList(o.getData(), o.getCurrent_page(), mFlag);
            }
        });

        rxManage.on("update_conversation", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mCurrentPage = 1;
                getContactList(mCurrentPage);
            }
        });
    }

    /**
     * mDownFlag marks a pending pull-to-refresh, so the next contact_list result closes the
     * refresh header; mCurrentPage is the last page requested.
     */
    boolean mDownFlag = false;
    int mCurrentPage = 1;
    private AutoPullToRefreshLayout.OnRefreshListener listener = new AutoPullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final AutoPullToRefreshLayout pullToRefreshLayout) {
            // After a fixed 2000 ms delay the page resets to 1; the refresh header stays open
            // until showContactList sees mDownFlag.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mDownFlag = true;
                    mCurrentPage = 1;
                    getContactList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };

    AutoPullAbleGridView.OnLoadListener autoListener = new AutoPullAbleGridView.OnLoadListener() {
        @Override
        public void onLoad(final AutoPullAbleGridView pullAbleListView) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mFlag = true;
                    // The page is incremented before the request, so from page 1 the request is
                    // for page 2; the value is not stepped back if that page comes back empty.
                    mCurrentPage++;
                    getContactList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };

    /**
     * The parameter shadows the field; every caller passes the field's current value.
     */
    final void getContactList(int mCurrentPage) {
        BoringApi.getInstance().contactList(mCurrentPage);
    }

    /**
     * A non-empty list hides the empty text, re-enables loading, and creates the adapter on first
     * data, otherwise replacing items for page 1 or appending for later pages. An empty list
     * disables further loading and shows the FINISH footer. The empty text replaces the grid only
     * when the reported page is 1, and outside load-more an existing adapter is also given the
     * empty list.
     */
    private void showContactList(List<Contact2> mList, int mCurrentPage, boolean mFlag) {
        if (mDownFlag) {
            // Flips mDownFlag back to false, so each refresh is closed by only one result.
            mDownFlag = !mDownFlag;
            mPullLayout.refreshFinish(AutoPullToRefreshLayout.SUCCEED);
        }
        if (mList != null && mList.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setLoadDataFlag(true);
            mListView.finishLoading(AutoPullAbleGridView.INIT);
            if (mContactAdapter == null) {
                mContactAdapter = new ContactAdapter(this, mList);
                mListView.setAdapter(mContactAdapter);
            } else {
                if (mCurrentPage == 1) {
                    mContactAdapter.setItems(mList);
                } else {
                    mContactAdapter.addItems(mList);
                }
            }
        } else {
            mListView.setLoadDataFlag(false);
            mListView.finishLoading(AutoPullAbleGridView.FINISH);
            if (mFlag) {// 加载更多
                if (mCurrentPage == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else {// 下拉刷新
                if (mContactAdapter != null) mContactAdapter.setItems(mList);

                if (mCurrentPage == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick({R.id.img_profile, R.id.img_plus})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_profile:
                Intent myIntent = new Intent(this, MyActivity.class);
                startActivity(myIntent);
                break;
            case R.id.img_plus:
                Intent conversationIntent = new Intent(this, ConversationActivity.class);
                startActivity(conversationIntent);
                break;
        }
    }

    /**
     * The back key finishes every activity in BaseApp's list, then default handling still runs, so
     * the app closes rather than returning to an earlier screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<Activity> activities = ((BaseApp) getApplication()).getActivities();
            for (Activity act : activities) {
                act.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning from another screen refreshes the bind state and reloads page 1, so changes made
     * elsewhere appear; mFlag is left as it was.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        BoringApi.getInstance().isBind();
        mCurrentPage = 1;
        getContactList(mCurrentPage);
    }
}
