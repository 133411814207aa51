/*
 * Shows Search2 results in item_search rows with the avatar, the display name and the account
 * name, and routes a tap by the entry's shield type. Type 0 opens ChatActivity. Type 1 shows the
 * toast_black3 dialog, whose confirmation calls BoringApi.pullBlack, and also records the tapped
 * uid and name in this adapter. Type 2 shows the toast_black4 dialog, whose confirmation does
 * nothing further. Any other value makes the tap a no-op.
 */
package cc.galnonor.boring.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galnonor.boring.R;
import cc.galnonor.boring.activity.ChatActivity;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.pojo.Search2;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.CommonVH;

import java.util.List;

public class SearchAdapter extends CommonListViewAdapter<Search2> {

    private static final String TAG = "SearchAdapter";
    private Activity mActivity;
    /**
     * Hold the last row tapped with shield type 1. Other types leave them unchanged, and they stay
     * 0 and null until such a tap.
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

    public SearchAdapter(Activity context, List<Search2> mDatas) {
        super(context, mDatas);
        this.mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonVH vh = CommonVH.get(mActivity, convertView, parent, R.layout.item_search, position);
        LinearLayout layout = vh.getView(R.id.layout);
        ImageView img_avatar = vh.getView(R.id.img_avatar);
        TextView tv_nickname = vh.getView(R.id.tv_nickname);
        TextView tv_account = vh.getView(R.id.tv_account);

        final Search2 info = mDatas.get(position);
        Util.loadServiceRoundImg(img_avatar, info.getAvatar(), R.mipmap.avatar);
        tv_nickname.setText(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
        // The account line always shows the user name, so with an empty nickname both lines show
        // the same text.
        tv_account.setText(info.getUserName());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shield type is read from the captured entry when the tap happens, so the
                // branch follows the data this row was last bound with.
                switch (info.getShieldType()) {
                    case 0:
                        Intent intent = new Intent(mActivity, ChatActivity.class);
                        intent.putExtra(ChatActivity.UID, info.getUid());
                        // Uses the same nickname-or-user-name rule as the row, so the chat gets
                        // the name the list shows.
                        intent.putExtra(ChatActivity.NAME, Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
                        mActivity.startActivity(intent);
                        break;
                    case 1:
                        Util.blackDialog(mActivity, mActivity.getString(R.string.toast_black3), new Util.OnResultListener1() {
                            @Override
                            public void onOk() {
                                BoringApi.getInstance().pullBlack(info.getUid(), 2);
                            }
                        });
                        // Runs as soon as the dialog is shown, before the user answers, the same
                        // as BlackAdapter's row click.
                        SearchAdapter.this.setUid(info.getUid());
                        SearchAdapter.this.setName(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
                        break;
                    case 2:
                        // The empty onOk means that confirming this dialog triggers no call from
                        // this adapter.
                        Util.blackDialog(mActivity, mActivity.getString(R.string.toast_black4), new Util.OnResultListener1() {
                            @Override
                            public void onOk() {
                            }
                        });
                        break;
                }
            }
        });

        // Returned for every shield type, because the tap routing lives only in the listener.
        return vh.getConvertView();
    }

}
