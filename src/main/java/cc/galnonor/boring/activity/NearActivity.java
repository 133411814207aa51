/*
 * Shows a paged grid of nearby entries, with pull-down refresh and automatic load-more. Each page
 * is requested through BoringApi.nearby and comes back as a "nearby" event, and showNearbyList
 * applies it: page 1 replaces the items and later pages are appended. The two listeners set
 * mCurrentPage and the mFlag/mDownFlag fields 2000 ms after the gesture. showNearbyList reads
 * those flags to close the refresh header and to choose how an empty result is shown.
 */
package cc.galnonor.boring.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.NearbyAdapter;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.pojo.Nearby1;
import cc.galnonor.boring.pojo.Nearby2;
import cc.galnonor.boring.view.AutoPullAbleGridView;
import cc.galnonor.boring.view.AutoPullToRefreshLayout;

import java.util.List;

import rx.functions.Action1;

public class NearActivity extends BaseActivity {

    private static final String TAG = NearActivity.class.getSimpleName();
    @Bind(R.id.gv_list)
    AutoPullAbleGridView mListView;
    @Bind(R.id.refresh_view)
    AutoPullToRefreshLayout mPullLayout;
    private NearbyAdapter mNearbyAdapter;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;

    /**
     * Set to true once any load-more has run, and never reset in this class. It is passed to
     * showNearbyList as its flag argument.
     */
    private boolean mFlag = false;
    /**
     * True between a pull-down refresh request and the next result. That result clears it and
     * reports SUCCEED to the layout.
     */
    private boolean mDownFlag = false;
    /**
     * Page number last requested, starting at 1.
     */
    private int mCurrentPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_near;
    }

    @Override
    public void initView() {
        mPullLayout.setOnRefreshListener(listener);
        mListView.setOnLoadListener(autoListener);
        // Puts the grid's footer in the INIT state and hides the no-data label before the first
        // page loads.
        mListView.finishLoading(AutoPullAbleGridView.INIT);
        mTvNoData.setVisibility(View.GONE);
        getNearbyList(mCurrentPage);
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("nearby", new Action1<Nearby1>() {
            @Override
            public void call(Nearby1 nearby1) {
                // The page number comes from the response, not from mCurrentPage, and it decides
                // between replacing and appending.
                showNearbyList(nearby1.getData(), nearby1.getCurrent_page(), mFlag);
            }
        });
    }

    private void getNearbyList(int currentPage) {
        BoringApi.getInstance().nearby(currentPage);
    }

    private AutoPullToRefreshLayout.OnRefreshListener listener = new AutoPullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(AutoPullToRefreshLayout pullToRefreshLayout) {
            // The Handler posts the page-1 request after 2000 ms on the looper of the thread that
            // calls onRefresh.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mDownFlag = true;
                    mCurrentPage = 1;
                    getNearbyList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };

    AutoPullAbleGridView.OnLoadListener autoListener = new AutoPullAbleGridView.OnLoadListener() {
        @Override
        public void onLoad(AutoPullAbleGridView pullAbleListView) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mFlag = true;
                    // For example, with page 2 showing, a load-more requests page 3.
                    mCurrentPage++;
                    getNearbyList(mCurrentPage);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    };

    private void showNearbyList(List<Nearby2> list, int currentPage, boolean flag) {
        // Any result, empty or not, closes a pending refresh header.
        if (mDownFlag) {
            mDownFlag = false;
            mPullLayout.refreshFinish(AutoPullToRefreshLayout.SUCCEED);
        }
        if (list != null && list.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // A non-empty page re-enables load-more and resets the footer to INIT.
            mListView.setLoadDataFlag(true);
            mListView.finishLoading(AutoPullAbleGridView.INIT);
            // The adapter is created on the first non-empty result. An empty first result creates
            // no adapter.
            if (mNearbyAdapter == null) {
                mNearbyAdapter = new NearbyAdapter(NearActivity.this, list);
                mListView.setAdapter(mNearbyAdapter);
            } else {
                if (currentPage == 1) {
                    mNearbyAdapter.setItems(list);
                } else {
                    mNearbyAdapter.addItems(list);
                }
            }
        } else {
            // For a null or empty list, further loading is disabled and the footer shows FINISH.
            mListView.setLoadDataFlag(false);
            mListView.finishLoading(AutoPullAbleGridView.FINISH);
            // Once a load-more has happened, an empty later page keeps the grid. For example, if
            // page 3 is empty, pages 1 and 2 stay visible, and only an empty page 1 shows the
            // no-data label.
            if (flag) {
                if (currentPage == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                if (mNearbyAdapter != null) {
                    // Without any load-more, an existing adapter is handed the same empty list.
                    mNearbyAdapter.setItems(list);
                }
                if (currentPage == 1) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick({R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads from page 1. The flags are left unchanged.
        mCurrentPage = 1;
        getNearbyList(mCurrentPage);
    }
}
