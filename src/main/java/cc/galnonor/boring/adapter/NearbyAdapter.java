/*
 * Lists Nearby2 entries in item_nearby rows with the avatar, the display name and the distance,
 * and starts ChatActivity for the tapped entry's uid and display name.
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
import cc.galnonor.boring.pojo.Nearby2;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.CommonVH;

import java.util.List;

public class NearbyAdapter extends CommonListViewAdapter<Nearby2> {

    private static final String TAG = "NearbyAdapter";
    /**
     * Used to resolve both distance strings and to start the chat.
     */
    private Activity mActivity;

    public NearbyAdapter(Activity context, List<Nearby2> mDatas) {
        super(context, mDatas);
        this.mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonVH vh = CommonVH.get(mActivity, convertView, parent, R.layout.item_nearby, position);
        LinearLayout layout = vh.getView(R.id.layout);
        ImageView img_avatar = vh.getView(R.id.img_avatar);
        TextView tv_nickname = vh.getView(R.id.tv_nickname);
        TextView tv_distance = vh.getView(R.id.tv_distance);

        final Nearby2 info = mDatas.get(position);
        Util.loadServiceRoundImg(img_avatar, info.getAvatar(), R.mipmap.avatar);
        // The nickname is shown unless Util.isEmpty reports it empty, in which case the user name
        // is shown.
        tv_nickname.setText(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
        // A distance of 0 shows the distance1 string alone. Any other value is followed directly
        // by distance2, so 350 shows as 350 plus that string, with no rounding or unit change
        // here.
        tv_distance.setText(info.getDistance() == 0 ? mActivity.getString(R.string.distance1) : info.getDistance() + mActivity.getString(R.string.distance2));

        // Registered again on each bind, so a recycled row opens the chat for its current entry
        // and not the one it was first built for.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtra(ChatActivity.UID, info.getUid());
                intent.putExtra(ChatActivity.NAME, Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
                mActivity.startActivity(intent);
            }
        });

        return vh.getConvertView();
    }

}
