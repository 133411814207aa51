/*
 * Search screen: typing more than one character sends a search request, and results arrive as
 * events through rxManage. A 'search' reply with no entries repeats the query with the remembered
 * text in the other argument, and that answer comes back as 'search1'. Both paths end in
 * showSearchList, which switches between the grid and the no-data text. The 'pull_black1' event
 * opens ChatActivity for the uid and name the adapter currently holds.
 */
package cc.galnonor.boring.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.SearchAdapter;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.pojo.Search1;
import cc.galnonor.boring.pojo.Search2;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.view.AutoPullAbleGridView;

import java.util.List;

import rx.functions.Action1;

/**
 * SearchActivity class summary:
 * <p/>
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";
    @Bind(R.id.et_search)
    EditText mEtSearch;
    @Bind(R.id.gv_list)
    AutoPullAbleGridView mListView;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    /**
     * Null until the first non-empty result list is shown. Later results replace its items instead
     * of creating a new adapter.
     */
    private SearchAdapter mSearchAdapter;
    /**
     * Last text sent by afterTextChanged. It is reused as the second argument of the retry when
     * the first search returns nothing.
     */
    private String mSearch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        mEtSearch.addTextChangedListener(new EditChangedListener());
        mTvNoData.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("search", new Action1<Search1>() {
            @Override
            public void call(Search1 search1) {
                // An empty first answer repeats the query with the text in the second argument
                // instead of the first.
                if (search1.getData().size() == 0) {
                    BoringApi.getInstance().search("", mSearch);
                } else {
                    showSearchList(search1.getData());
                }
            }
        });
        rxManage.on("search1", new Action1<Search1>() {
            @Override
            public void call(Search1 search1) {
                showSearchList(search1.getData());
            }
        });
        rxManage.on("pull_black1", new Action1() {
            @Override
            public void call(Object o) {
                ToastUtil.toast(SearchActivity.this, getString(R.string.toast_black1));
                Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
                intent.putExtra(ChatActivity.UID, mSearchAdapter.getUid());
                intent.putExtra(ChatActivity.NAME, mSearchAdapter.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * 显示搜索到的数据
     *
     * @param list
     */
    private void showSearchList(List<Search2> list) {
        // A non-empty list shows the grid and finishes loading with INIT. A null or empty list
        // hides the grid, shows the no-data text and finishes with FINISH. The adapter is only
        // updated, never created, on the empty branch.
        if (list != null && list.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setLoadDataFlag(true);
            mListView.finishLoading(AutoPullAbleGridView.INIT);
            if (mSearchAdapter == null) {
                mSearchAdapter = new SearchAdapter(this, list);
                mListView.setAdapter(mSearchAdapter);
            } else
                mSearchAdapter.setItems(list);
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mListView.setLoadDataFlag(false);
            mListView.finishLoading(AutoPullAbleGridView.FINISH);
            if (mSearchAdapter != null)
                mSearchAdapter.setItems(list);
        }
    }

    @OnClick({R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Keeps the text held from beforeTextChanged and, after each edit, searches when it is longer
     * than one character: 'a' is ignored and 'ab' is sent.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (temp.length() > 1) {
                BoringApi.getInstance().search(temp.toString(), "");
                mSearch = temp.toString();
            }
        }
    }
}
