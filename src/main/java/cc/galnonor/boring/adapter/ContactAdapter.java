/*
 * Fills item_contact rows from Contact2 entries with the avatar, the display name and an unread
 * indicator, and opens ChatActivity when a row is tapped. The display name is the nickname, or the
 * user name when Util.isEmpty reports the nickname empty. The same rule feeds the NAME extra, so
 * the list and the chat get matching names.
 */
package cc.galnonor.boring.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galnonor.boring.R;
import cc.galnonor.boring.activity.ChatActivity;
import cc.galnonor.boring.pojo.Contact2;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.CommonVH;

import java.util.List;

public class ContactAdapter extends CommonListViewAdapter<Contact2> {

    private static final String TAG = "ContactAdapter";
    /**
     * Needed as an Activity so the row click can call startActivity and so Util.setUnread receives
     * it.
     */
    private Activity mActivity;

    public ContactAdapter(Activity context, List<Contact2> mDatas) {
        super(context, mDatas);
        this.mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonVH vh = CommonVH.get(mActivity, convertView, parent, R.layout.item_contact, position);
        LinearLayout layout = vh.getView(R.id.layout);
        ImageView img_avatar = vh.getView(R.id.img_avatar);
        TextView tv_nickname = vh.getView(R.id.tv_nickname);
        RelativeLayout rlUnread = vh.getView(R.id.rl_unread);
        ImageView imgUnread = vh.getView(R.id.img_unread);
        TextView tvUnread = vh.getView(R.id.tv_unread);

        final Contact2 info = mDatas.get(position);
        Util.loadServiceRoundImg(img_avatar, info.getAvatar(), R.mipmap.avatar);
        tv_nickname.setText(Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
        // Passes this contact's unread count and the three unread views to Util on every bind, so
        // a reused row is updated for the current contact.
        Util.setUnread(mActivity, rlUnread, tvUnread, imgUnread, info.getUnread());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChatActivity.class);
                // The chat partner is taken from getFromUid, whereas LocalAdapter and
                // NearbyAdapter pass getUid.
                intent.putExtra(ChatActivity.UID, info.getFromUid());
                intent.putExtra(ChatActivity.NAME, Util.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
                mActivity.startActivity(intent);
            }
        });

        return vh.getConvertView();
    }

}
