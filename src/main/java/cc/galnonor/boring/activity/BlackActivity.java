/*
 * Shows the blacklist as a paged grid with pull-down refresh and pull-up loading. Requests go
 * through BoringApi and return nothing. Results come back as black_list events on rxManage and
 * feed showBlackList, which reads mDownFlag and mFlag, set by the listeners, to end the refresh
 * animation and to replace, append or hide rows. A pull_black1 event shows a toast and opens
 * ChatActivity with the uid and name the adapter reports.
 */
package cc.galnonor.boring.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.BlackAdapter;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.pojo.Black1;
import cc.galnonor.boring.pojo.Black2;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.view.AutoPullAbleGridView;
import cc.galnonor.boring.view.AutoPullToRefreshLayout;

import java.util.List;

import rx.functions.Action1;

/**
 * 黑名单列表
 */
public class BlackActivity extends BaseActivity {
    private final static String TAG = "BlackActivity";

    @Bind(R.id.gv_list)
    AutoPullAbleGridView mListView;

    @Bind(R.id.refresh_view)
    AutoPullToRefreshLayout mPullLayout;

    @Bind(R.id.tv_no_data)
    TextView mTvNoData;

    /**
     * Set by load-more; the black_list handler passes it to showBlackList, where it keeps the
     * shown rows when a later page comes back empty.
     */
    private boolean mFlag = false;
    /**
     * Set by pull-down refresh and cleared by the next result, so refreshFinish runs once per
     * pull.
     */
    private boolean mDownFlag = false;
    private BlackAdapter mBlackAdapter;
    /**
     * Page to request, starting at 1; pull-down and onRestart reset it, and load-more increments
     * it before requesting.
     */
    private int mCurrentPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_black;
    }

    @Override
    public void initView() {
        mPullLayout.setOnRefreshListener(listener);
        mListView.setOnLoadListener(autoListener);
        mListView.finishLoading(AutoPullAbleGridView.INIT);
        mTvNoData.setVisibility(View.GONE);
        // Only sends the request; the grid is filled when the black_list event arrives.
        getBlackList(mCurrentPage);
    }

    @Override
    protected void initData() {
        super.initData();

        // Results arrive as this event rather than from getBlackList, so the page is the one the
        // response carries; the flag is read when the response lands.
        rxManage.on("black_list", new Action1<Black1>() {
            @Override
            public void call(Black1 response) {
                showBlackList(response.getData(), response.getCurrent_page(), mFlag);
            }
        });

        rxManage.on("pull_black1", new Action1() {
            @Override
            public void call(Object event) {
                ToastUtil.toast(BlackActivity.this, getString(R.string.toast_black1));
                Intent chatIntent = new Intent(BlackActivity.this, ChatActivity.class);
                chatIntent.putExtra(ChatActivity.UID, mBlackAdapter.getUid());
                chatIntent.putExtra(ChatActivity.NAME, mBlackAdapter.getName());
                startActivity(chatIntent);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, so the page is the response's. Example:
     * with an adapter already set, page 1 replaces rows via setItems and page 3 appends via
     * addItems.
     */
    private void showBlackList(List<Black2> mList, int mCurrentPage, boolean mFlag) {
        // Ends the refresh animation whether or not the page is empty, but only when a pull-down
        // asked for it.
        if (mDownFlag) {
            mDownFlag = false;
            mPullLayout.refreshFinish(AutoPullToRefreshLayout.SUCCEED);
        }
        if (null != mList && mList.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setLoadDataFlag(true);
            mListView.finishLoading(AutoPullAbleGridView.INIT);
            if (null == mBlackAdapter) {
                mBlackAdapter = new BlackAdapter(BlackActivity.this, mList);
                mListView.setAdapter(mBlackAdapter);
            } else {
                if (mCurrentPage == 1) {
                    mBlackAdapter.setItems(mList);
                } else {
                    mBlackAdapter.addItems(mList);
                }
            }
        } else {
            // A null or empty page stops further load-more and marks loading as finished.
            mListView.setLoadDataFlag(false);
            mListView.finishLoading(AutoPullAbleGridView.FINISH);
            // After a load-more, an empty later page leaves the shown rows as they were; only page
            // 1 switches to the no-data text.
            if (mFlag) {
                if (mCurrentPage == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                // Without a load-more, the adapter is handed the same empty or null list before
                // the page 1 check.
                if (null != mBlackAdapter) {
                    mBlackAdapter.setItems(mList);
                }
                if (mCurrentPage == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        }
    }

    private AutoPullToRefreshLayout.OnRefreshListener listener = new AutoPullToRefreshLayout.OnRefreshListener() {
        /**
         * 刷新操作
         */
        @Override
        public void onRefresh(AutoPullToRefreshLayout pullToRefreshLayout) {
            // Waits 2000 ms before requesting; the no-argument Handler runs on the looper of the
            // thread that calls onRefresh.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mDownFlag = true;
                    mCurrentPage = 1;
                    getBlackList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };
    /**
     * 上拉加载更多
     */
    AutoPullAbleGridView.OnLoadListener autoListener = new AutoPullAbleGridView.OnLoadListener() {
        @Override
        public void onLoad(AutoPullAbleGridView pullAbleListView) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mFlag = true;
                    // Incremented before the request, so after page 1 this asks for page 2.
                    mCurrentPage++;
                    getBlackList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };

    private void getBlackList(int currentPage) {
        BoringApi.getInstance().getBlackList(currentPage);
    }

    @OnClick({R.id.img_back})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //重新刷新黑名单列表.
        mCurrentPage = 1;
        // mDownFlag stays unset here, so this result does not call refreshFinish.
        getBlackList(mCurrentPage);
    }
}
