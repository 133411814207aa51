/*
 * Base list adapter that keeps its own copy of the items. Subclasses supply only getView, while
 * the count, item lookup and the replace and append methods all work on mDatas and refresh the
 * view.
 */
package cc.galnonor.boring.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的通用 Adapter，数据放在 mDatas
 */
public abstract class CommonListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();

    /**
     * The list is copied, so later changes to the caller's list show only after setItems or
     * addItems.
     */
    public CommonListViewAdapter(Context context, List<T> datas) {
        mContext = context;
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted at the front.
        return position;
    }

    /**
     * 替换全部数据，null 时清空
     */
    public void setItems(List<T> items) {
        mDatas.clear();
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 加在末尾
     */
    public void addItems(List<T> items) {
        // items must not be null here, unlike in setItems.
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 加在开头
     */
    public void addItems1(List<T> items) {
        // Inserts the whole list at index 0 in its own order: [c, d] added to [a, b] gives [c, d,
        // a, b].
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }
}
