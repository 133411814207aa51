/*
 * Inflates a row layout once per recycled row and stores itself as that row's tag, so get hands
 * back the same holder whenever the list passes the row back as convertView. getView caches each
 * child lookup by id in mViews, so later binds of the same row skip findViewById.
 */
package cc.galnonor.boring.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表的通用 ViewHolder：复用 convertView，并缓存查找过的子 View
 */
public class CommonVH {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonVH(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * position is not used. A non-null convertView must have been made here, because its tag is
     * cast to CommonVH.
     */
    public static CommonVH get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonVH(context, parent, layoutId);
        }
        return (CommonVH) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A null lookup result is stored and read back as null, so a missing id is searched again
        // on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
