/*
 * Connects a ChatActivity's layout to its fields and click handler. bind looks up each view id
 * through the Finder, casts it to the field's type and stores it on the target. It routes clicks
 * from four views to target.click through DebouncingOnClickListener, which drops a click that
 * comes too soon after the last one. unbind clears the twelve view fields so the target stops
 * holding them, and leaves the click listeners in place.
 */
package cc.galnonor.boring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.galnonor.boring.R;

/**
 * The type bound is ChatActivity or a subclass, so the views are written straight into its
 * package-visible fields.
 */
public class ChatActivity$$ViewBinder<T extends ChatActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when the id is missing from source, and the text passed with it names
     * the field or method in that failure message. The local variable view is reused for each
     * lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_face, "field 'mImgFace'");
        target.mImgFace = finder.castView(view, R.id.img_face, "field 'mImgFace'");
        view = finder.findRequiredView(source, R.id.fl_emoji, "field 'mEmojiFl'");
        target.mEmojiFl = finder.castView(view, R.id.fl_emoji, "field 'mEmojiFl'");
        view = finder.findRequiredView(source, R.id.vp_emoji, "field 'mEmojiVp'");
        target.mEmojiVp = finder.castView(view, R.id.vp_emoji, "field 'mEmojiVp'");
        view = finder.findRequiredView(source, R.id.ll_point, "field 'mVpPointLl'");
        target.mVpPointLl = finder.castView(view, R.id.ll_point, "field 'mVpPointLl'");
        view = finder.findRequiredView(source, R.id.gv_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.gv_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.frame_layout, "field 'mFrameLayout'");
        target.mFrameLayout = finder.castView(view, R.id.frame_layout, "field 'mFrameLayout'");
        view = finder.findRequiredView(source, R.id.refresh_view, "field 'mPullLayout'");
        target.mPullLayout = finder.castView(view, R.id.refresh_view, "field 'mPullLayout'");
        view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
        target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickname'");
        target.mTvNickname = finder.castView(view, R.id.tv_nickname, "field 'mTvNickname'");
        // The message field also gets a click handler, so its text names both the field and the
        // method.
        view = finder.findRequiredView(source, R.id.et_message, "field 'mEtMessage' and method 'click'");
        target.mEtMessage = finder.castView(view, R.id.et_message, "field 'mEtMessage'");
        // Each listener goes back to the single target.click, which tells the views apart by id.
        // Debouncing keeps a double tap from running click twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_send, "field 'mTvSend'");
        target.mTvSend = finder.castView(view, R.id.tv_send, "field 'mTvSend'");
        view = finder.findRequiredView(source, R.id.img_camera, "field 'mImgCamera' and method 'click'");
        target.mImgCamera = finder.castView(view, R.id.img_camera, "field 'mImgCamera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
        // Back and report are never stored in fields, so they are looked up only to attach the
        // click handler.
        view = finder.findRequiredView(source, R.id.img_back, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_report, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    /**
     * Only the fields stored in bind are set to null. The back and report views were never stored,
     * so nothing is cleared for them.
     */
    @Override public void unbind(T target) {
        target.mImgFace = null;
        target.mEmojiFl = null;
        target.mEmojiVp = null;
        target.mVpPointLl = null;
        target.mListView = null;
        target.mFrameLayout = null;
        target.mPullLayout = null;
        target.mTvNoData = null;
        target.mTvNickname = null;
        target.mEtMessage = null;
        target.mTvSend = null;
        target.mImgCamera = null;
    }
}
