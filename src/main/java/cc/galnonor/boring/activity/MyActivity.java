/*
 * Shows the signed-in user's profile and lets the user change the avatar or nickname, bind a phone
 * number, open the blacklist or log out. Requests go through BoringApi, and their results return
 * as rxManage events ("user_info", "update_nickname", "upload_avatar", "logout") that refresh
 * views or navigate. Each successful update reloads the profile with userInfo(0), and onRestart
 * reloads it too. canClick is set from the loaded profile and decides whether the mobile row opens
 * MobileActivity.
 */
package cc.galnonor.boring.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.BaseActivity;
import cc.galnonor.boring.constant.UserPreference;
import cc.galnonor.boring.pojo.User;
import cc.galnonor.boring.util.ToastUtil;
import cc.galnonor.boring.util.Util;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

import rx.functions.Action1;

public class MyActivity extends BaseActivity {

    private static final String TAG = MyActivity.class.getSimpleName();

    /**
     * True only when the last loaded profile had an empty mobile. It stays false until the first
     * user_info event, so the mobile row does nothing before the profile loads.
     */
    private boolean canClick = false;

    @Bind(R.id.img_avatar)
    ImageView mImgAvatar;
    @Bind(R.id.tv_account)
    TextView mTvAccount;
    @Bind(R.id.tv_nickname)
    TextView mTvNickname;
    /**
     * Last nickname received from the profile, used to prefill the nickname dialog. It is null
     * before the first load.
     */
    private String mNickname;
    @Bind(R.id.tv_mobile)
    TextView mTvMobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    public void initView() {
        // Requests the profile. The reply arrives as the "user_info" event handled in initData.
        BoringApi.getInstance().userInfo(0);
    }

    @Override
    protected void initData() {
        super.initData();
        rxManage.on("user_info", new Action1<User>() {
            @Override
            public void call(User user) {
                mNickname = user.getNickname();
                Util.loadServiceRoundImg(mImgAvatar,user.getAvatar(),R.mipmap.avatar);
                mTvNickname.setText(user.getNickname());
                mTvAccount.setText(user.getUser_name());
                // An empty mobile shows the red no_mobile label and enables the row. Otherwise the
                // gray number is shown and the row is disabled, so a bound number cannot be
                // rebound from here.
                if (Util.isEmpty(user.getMobile())) {
                    mTvMobile.setText(getString(R.string.no_mobile));
                    mTvMobile.setTextColor(getResources().getColor(R.color.red));
                    canClick = true;
                } else {
                    mTvMobile.setText(user.getMobile());
                    mTvMobile.setTextColor(getResources().getColor(R.color.gray));
                    canClick = false;
                }
            }
        });
        rxManage.on("update_nickname", new Action1() {
            @Override
            public void call(Object o) {
                // Reloading the profile updates both mNickname and the displayed name after a
                // successful change.
                BoringApi.getInstance().userInfo(0);
                ToastUtil.toast(MyActivity.this, getString(R.string.toast_nickname));
            }
        });
        rxManage.on("upload_avatar", new Action1() {
            @Override
            public void call(Object o) {
                BoringApi.getInstance().userInfo(0);
                ToastUtil.toast(MyActivity.this, getString(R.string.toast_avatar));
            }
        });
        rxManage.on("logout", new Action1() {
            @Override
            public void call(Object o) {
                // Clears the saved password before opening the login screen.
                UserPreference.putString("password","");
                ToastUtil.toast(MyActivity.this, getString(R.string.toast_logout));
                Intent intent = new Intent(MyActivity.this, LoginRegActivity.class);
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.img_back, R.id.img_avatar, R.id.ll_nickname, R.id.ll_mobile, R.id.tv_black, R.id.tv_logout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_avatar://点击头像
                // Opens the picker for one image, with a camera option, a square 1:1 crop and
                // compression on. Request code 188 must match the case in onActivityResult.
                PictureSelector.create(MyActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(1)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .compressGrade(3)
                        .isCamera(true)
                        .enableCrop(true)
                        .compress(true)
                        .compressMode(2)
                        .withAspectRatio(1, 1)
                        .compressWH(1, 1)
                        .freeStyleCropEnabled(true)
                        .forResult(188);
                break;
            case R.id.ll_nickname://昵称
                // The dialog is prefilled with mNickname. The first value passed to onOk is sent
                // as the new name, and success comes back as "update_nickname".
                Util.nicknameDialog(MyActivity.this, mNickname, new Util.OnResultListener() {
                    @Override
                    public void onOk(String... params) {
                        BoringApi.getInstance().updateNickname(params[0]);
                    }
                });
                break;
            case R.id.ll_mobile://手机号码
                // The tap is ignored unless the profile showed no mobile number.
                if (canClick) {
                    startActivity(new Intent(MyActivity.this, MobileActivity.class));
                }
                break;
            case R.id.tv_black://黑名单
                startActivity(new Intent(MyActivity.this, BlackActivity.class));
                break;
            case R.id.tv_logout://注销
                // The server's reply is handled by the "logout" event, which clears the password
                // and opens the login screen.
                BoringApi.getInstance().logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (any result other than RESULT_OK) leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            String file;
            switch (requestCode) {
                case 188:
                    // Uses the compressed path when the picker compressed the image and the
                    // original path otherwise. Index 0 is used because maxSelectNum is 1.
                    if (PictureSelector.obtainMultipleResult(data).get(0).isCompressed()) {
                        file = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    }else{
                        file = PictureSelector.obtainMultipleResult(data).get(0).getPath();
                    }
                    // The upload result arrives as "upload_avatar", which reloads the profile.
                    BoringApi.getInstance().uploadAvatar(new File(file));
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // initView only re-requests the profile, so calling it again refreshes the data after
        // another screen was in front.
        initView();
    }
}
