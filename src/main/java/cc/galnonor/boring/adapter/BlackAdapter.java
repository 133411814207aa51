/*
 * Binds each Black2 entry to an item_search row that shows the avatar, the display name and the
 * account name. A tap on the row opens a confirmation dialog, and confirming calls
 * BoringApi.pullBlack with the entry's uid. The tap also stores that entry's uid and display name
 * in this adapter, where callers can read them through the public getters.
 */
package cc.galnonor.boring.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.pojo.Black2;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.CommonVH;

import java.util.List;

public class BlackAdapter extends CommonListViewAdapter<Black2> {

    private static final String TAG = "BlackAdapter";
    /**
     * The same activity that is handed to the superclass. It is kept here to resolve strings and
     * to show the dialog from the row click.
     */
    private Activity mActivity;
    /**
     * Holds the last row tapped. It stays 0, and name stays null, until a row is tapped.
     */
    private int uid;
    private String name;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BlackAdapter(Activity context, List<Black2> mDatas) {
        super(context, mDatas);
        this.mActivity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommonVH vh = CommonVH.get(mActivity, convertView, parent, R.layout.item_search, position);
        LinearLayout layout = vh.getView(R.id.layout);
        ImageView img_avatar = vh.getView(R.id.img_avatar);
        TextView tv_nickname = vh.getView(R.id.tv_nickname);
        TextView tv_account = vh.getView(R.id.tv_account);

        // The row, which may be recycled, gets its content and listener replaced on every bind.
        // The final info captured by the listener is therefore this position's entry.
        final Black2 info = mDatas.get(position);
        Util.loadServiceRoundImg(img_avatar, info.getAvatar(), R.mipmap.avatar);
        // The nickname is shown unless Util.isEmpty reports it empty, in which case the user name
        // appears on both lines.
        tv_nickname.setText(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
        tv_account.setText(info.getUserName());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.blackDialog(mActivity, mActivity.getString(R.string.toast_black3), new Util.OnResultListener1() {
                    @Override
                    public void onOk() {
                        BoringApi.getInstance().pullBlack(info.getUid(), 2);
                    }
                });
                // Runs right after the dialog is shown, without waiting for onOk, so the fields
                // hold the tapped row even when the dialog is not confirmed.
                BlackAdapter.this.setUid(info.getUid());
                BlackAdapter.this.setName(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
            }
        });

        return vh.getConvertView();
    }

}
