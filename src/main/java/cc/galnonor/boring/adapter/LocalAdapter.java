/*
 * Shows Local entries in item_local_head rows with the avatar, the display name and the mobile
 * number, and starts ChatActivity for the tapped entry's uid and display name. Each bind rewrites
 * every view and registers the listener again, because CommonVH is given the convertView and may
 * hand back a recycled row.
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
import cc.galnonor.boring.pojo.Local;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.CommonVH;

import java.util.List;

public class LocalAdapter extends CommonListViewAdapter<Local> {

    private static final String TAG = "LocalAdapter";
    private Activity mActivity;

    public LocalAdapter(Activity context, List<Local> mDatas) {
        super(context, mDatas);
        this.mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonVH vh = CommonVH.get(mActivity, convertView, parent, R.layout.item_local_head, position);
        ImageView img_avatar = vh.getView(R.id.img_avatar);
        TextView tv_name = vh.getView(R.id.tv_name);
        TextView tv_mobile = vh.getView(R.id.tv_mobile);
        LinearLayout layout = vh.getView(R.id.layout);

        final Local info = mDatas.get(position);
        Util.loadServiceRoundImg(img_avatar, info.getAvatar(), R.mipmap.avatar);
        // Falls back to the user name when Util.isEmpty says the nickname is empty. For example, a
        // blank nickname with user name u100 shows u100.
        tv_name.setText(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
        tv_mobile.setText(info.getMobile());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChatActivity.class);
                // Both extras come from the final info captured at bind time, not from a position
                // looked up later, so the tap opens the entry this row shows.
                intent.putExtra(ChatActivity.UID, info.getUid());
                intent.putExtra(ChatActivity.NAME, Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
                mActivity.startActivity(intent);
            }
        });

        return vh.getConvertView();
    }

}
