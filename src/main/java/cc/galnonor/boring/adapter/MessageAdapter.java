/*
 * Renders one chat message per item_message row, which holds two mirrored halves, one for the
 * other party and one for the user, each with text, image and avatar views. getIsMine chooses
 * which half is visible, and getType chooses text or image inside it. Every bind attaches all six
 * click listeners. A text tap opens UpdateMsgActivity with the shown text and the message id. An
 * avatar or image tap opens TakeBackImgActivity with a URL, the message id and an IS_AVATAR flag,
 * then applies the in_from_bottom/out_to_top transition.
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
import cc.galnonor.boring.activity.TakeBackImgActivity;
import cc.galnonor.boring.activity.UpdateMsgActivity;
import cc.galnonor.boring.pojo.Message2;
import cc.galnonor.boring.util.Util;
import cc.galnonor.boring.view.CommonVH;

import java.util.List;

public class MessageAdapter extends CommonListViewAdapter<Message2> {

    private static final String TAG = "MessageAdapter";
    private Activity mActivity;

    public MessageAdapter(Activity context, List<Message2> mDatas) {
        super(context, mDatas);
        this.mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonVH vh = CommonVH.get(mActivity, convertView, parent, R.layout.item_message, position);
        LinearLayout yourLayout = vh.getView(R.id.your_layout);
        // Final so the click listener below can read the text currently shown in this view.
        final TextView yourMessage = vh.getView(R.id.your_message);
        ImageView yourImage = vh.getView(R.id.your_image);
        ImageView yourAvatar = vh.getView(R.id.your_avatar);
        RelativeLayout myLayout = vh.getView(R.id.my_layout);
        final TextView myMessage = vh.getView(R.id.my_message);
        ImageView myImage = vh.getView(R.id.my_image);
        ImageView myAvatar = vh.getView(R.id.my_avatar);

        final Message2 info = mDatas.get(position);
        // Both halves load the avatar from getSendAvatar, so the visible half shows the sender's
        // picture.
        if (info.getIsMine() == 2) { // 对方
            yourLayout.setVisibility(View.VISIBLE);
            myLayout.setVisibility(View.GONE);
            Util.loadServiceRoundImg(yourAvatar, info.getSendAvatar(), R.mipmap.avatar);
            // Only type 1 shows text. Every other type goes to the image branch, which hides the
            // text view.
            if (info.getType() == 1) {// 文字
                yourImage.setVisibility(View.GONE);
                yourMessage.setVisibility(View.VISIBLE);
                yourMessage.setText(info.getContent());
            } else {
                yourImage.setVisibility(View.VISIBLE);
                yourMessage.setVisibility(View.GONE);
                Util.loadServiceImg(yourImage, info.getImage(), 0);
            }
        } else if (info.getIsMine() == 1) {
            yourLayout.setVisibility(View.GONE);
            myLayout.setVisibility(View.VISIBLE);
            Util.loadServiceRoundImg(myAvatar, info.getSendAvatar(), R.mipmap.avatar);
            if (info.getType() == 1) {// 文字
                myImage.setVisibility(View.GONE);
                myMessage.setVisibility(View.VISIBLE);
                myMessage.setText(info.getContent());
            } else {
                myImage.setVisibility(View.VISIBLE);
                myMessage.setVisibility(View.GONE);
                Util.loadServiceImg(myImage, info.getImage(), 0);
            }
        }

        // Listeners are set on both halves' views on every bind, whichever half is visible. A GONE
        // view receives no touches, so only the shown half reacts. The text is read from the
        // TextView at click time, so it matches what setText put there for this row.
        yourMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UpdateMsgActivity.class);
                intent.putExtra(UpdateMsgActivity.MESSAGE, yourMessage.getText().toString());
                // The message id travels with the text so the opened screen knows which message
                // the text belongs to.
                intent.putExtra(UpdateMsgActivity.MSG_ID, info.getMessageId());
                mActivity.startActivity(intent);
            }
        });
        myMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UpdateMsgActivity.class);
                intent.putExtra(UpdateMsgActivity.MESSAGE, myMessage.getText().toString());
                intent.putExtra(UpdateMsgActivity.MSG_ID, info.getMessageId());
                mActivity.startActivity(intent);
            }
        });
        yourAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty sender avatar leaves nothing to open, so the tap is ignored.
                if (Util.isEmpty(info.getSendAvatar())) {
                    return;
                }
                Intent intent = new Intent(mActivity, TakeBackImgActivity.class);
                intent.putExtra(TakeBackImgActivity.URL, info.getSendAvatar());
                intent.putExtra(TakeBackImgActivity.MSG_ID, info.getMessageId());
                // true marks the URL as an avatar. The image listeners below pass false together
                // with getImage.
                intent.putExtra(TakeBackImgActivity.IS_AVATAR, true);
                mActivity.startActivity(intent);
                // Must come right after startActivity, because Android applies the pending
                // transition to the activity just started.
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        // Same as the listener above, but for the own-message avatar, with the same empty-avatar
        // guard.
        myAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(info.getSendAvatar())) {
                    return;
                }
                Intent intent = new Intent(mActivity, TakeBackImgActivity.class);
                intent.putExtra(TakeBackImgActivity.URL, info.getSendAvatar());
                intent.putExtra(TakeBackImgActivity.MSG_ID, info.getMessageId());
                intent.putExtra(TakeBackImgActivity.IS_AVATAR, true);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        // Image taps have no empty check, unlike avatar taps, and send the message's image URL
        // instead of the sender avatar.
        yourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TakeBackImgActivity.class);
                intent.putExtra(TakeBackImgActivity.URL, info.getImage());
                intent.putExtra(TakeBackImgActivity.MSG_ID, info.getMessageId());
                intent.putExtra(TakeBackImgActivity.IS_AVATAR, false);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        // Own-message counterpart of the image listener above.
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TakeBackImgActivity.class);
                intent.putExtra(TakeBackImgActivity.URL, info.getImage());
                intent.putExtra(TakeBackImgActivity.MSG_ID, info.getMessageId());
                intent.putExtra(TakeBackImgActivity.IS_AVATAR, false);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });

        return vh.getConvertView();
    }

}
