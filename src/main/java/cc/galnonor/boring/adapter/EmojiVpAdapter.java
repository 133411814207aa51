/*
 * Builds a pager of emoji grids. The constructor cuts the code points FIRST_EMOJI through
 * LAST_EMOJI into pages of PAGE_SIZE and appends DEL to each page. instantiateItem turns a page
 * into a seven-column GridView whose clicks pass the raw string, an emoji or DEL, to the
 * registered OnEmojiClickListener. setupWithPagerPoint adds one dot per page and keeps the dot of
 * the selected page marked.
 */
package cc.galnonor.boring.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galnonor.boring.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：每页 20 个表情加一个删除项 "del"，并可配上页码圆点
 */
public class EmojiVpAdapter extends PagerAdapter {
    /**
     * Listeners get this exact string for the delete cell, so they compare against DEL rather than
     * against the shown label.
     */
    public static final String DEL = "del";
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    private static final int PAGE_SIZE = 20;
    private static final int COLUMNS = 7;

    public interface OnEmojiClickListener {
        void onClick(String emoji);
    }

    private final Context mContext;
    private final List<List<String>> mPages = new ArrayList<>();
    private OnEmojiClickListener mListener;

    public EmojiVpAdapter(Context context) {
        mContext = context;
        List<String> page = null;
        // 0x1F600 to 0x1F64F inclusive is 80 code points, giving 4 pages of 20. With DEL each page
        // holds 21 cells, which is 3 rows of 7.
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            // A new page starts on the first code point and whenever the current page is full.
            if (page == null || page.size() == PAGE_SIZE) {
                page = new ArrayList<>();
                mPages.add(page);
            }
            // These code points lie above U+FFFF, so toChars yields a surrogate pair and each
            // emoji string has length 2.
            page.add(new String(Character.toChars(codePoint)));
        }
        // DEL is added after paging, so it never counts toward PAGE_SIZE.
        for (List<String> p : mPages) {
            p.add(DEL);
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<String> page = mPages.get(position);
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new CommonListViewAdapter<String>(mContext, page) {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; only a new cell is created and styled.
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    // Padding is in pixels, while the text size is in sp.
                    textView.setPadding(0, 12, 0, 12);
                }
                // The DEL cell shows the emoji_del string, while the underlying item stays DEL.
                textView.setText(DEL.equals(page.get(i)) ? mContext.getString(R.string.emoji_del) : page.get(i));
                return textView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (mListener != null) {
                    // Each grid captures its own page list, so position i maps straight to that
                    // page's string.
                    mListener.onClick(page.get(i));
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added.
        container.removeView((View) object);
    }

    /**
     * 每页一个圆点，当前页的选中
     */
    public void setupWithPagerPoint(ViewPager viewPager, final LinearLayout pointLayout) {
        // 8 dp converted to pixels: at a density of 3 each dot is 24 px, with 12 px margins on
        // both sides.
        int size = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        // Old dots are cleared first, so a repeat call rebuilds them for the current page count.
        pointLayout.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View point = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            point.setBackgroundResource(R.drawable.dot_point);
            // The selected state marks the dot of the page shown now.
            point.setSelected(i == viewPager.getCurrentItem());
            pointLayout.addView(point, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    pointLayout.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }
}
