/*
 * Static helpers shared by screens: input checks and an input filter, soft keyboard height, AMap
 * location options and Glide loading of server images with relative paths resolved against
 * Constants.BASE_URL. It also offers an unread badge and three AlertDialogs that report choices
 * through the small listener interfaces declared here.
 */
package cc.galnonor.boring.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galnonor.boring.R;
import cc.galnonor.boring.constant.Constants;

import com.amap.api.location.AMapLocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.regex.Pattern;

public class Util {
    /**
     * A 1 followed by exactly ten digits, with nothing before or after.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * Receives the dialog's values; for nicknameDialog that is the trimmed text.
     */
    public interface OnResultListener {
        void onOk(String... params);
    }

    public interface OnResultListener1 {
        void onOk();
    }

    public interface OnResultListener2 {
        /**
         * 拉黑或取消拉黑
         */
        void onOk();

        /**
         * 撤回消息
         */
        void onOk1();
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 中国大陆的11位手机号码
     */
    public static boolean isMobile(String mobile) {
        // null gives false; "12345678901" passes, while "+8612345678901" fails.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 用户名只能输入字母、数字和下划线
     */
    public static void setNickname(EditText editText) {
        // setFilters replaces the whole array, so any filter already on the field, such as a
        // length limit, is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // The c < 128 test keeps ASCII letters and digits only, since isLetterOrDigit
                    // also accepts, for example, Chinese characters.
                    if ((c < 128 && Character.isLetterOrDigit(c)) || c == '_') {
                        kept.append(c);
                    }
                }
                // Returning null accepts the input unchanged; otherwise the kept characters
                // replace it, so pasting "ab-c" inserts "abc".
                return kept.length() == end - start ? null : kept;
            }
        }});
    }

    /**
     * 软键盘的高度：窗口高度减去可见区域的底部
     */
    public static int getSoftInputHeight(Activity activity) {
        Rect rect = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Example: a root view 1920 px high with the visible frame ending at 1200 gives 720. The
        // clamp turns any negative result into 0.
        return Math.max(0, decorView.getRootView().getHeight() - rect.bottom);
    }

    public static AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High accuracy mode without GPS first, a 30000 ms network timeout, and a fix every 2000
        // ms with address data, repeating rather than once.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        return option;
    }

    /**
     * 服务器返回的是相对路径，拼上 Constants.BASE_URL 加载；没有路径时显示占位图
     */
    public static void loadServiceImg(ImageView imageView, String path, int placeholder) {
        if (isEmpty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        // Glide shows the placeholder while loading.
        Glide.with(imageView.getContext()).load(serviceUrl(path)).placeholder(placeholder).into(imageView);
    }

    public static void loadServiceRoundImg(final ImageView imageView, String path, int placeholder) {
        if (isEmpty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        // asBitmap makes the result a Bitmap, which setResource wraps in a circular drawable
        // instead of setting it directly.
        Glide.with(imageView.getContext()).load(serviceUrl(path)).asBitmap().placeholder(placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        drawable.setCircular(true);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    private static String serviceUrl(String path) {
        // Full URLs starting with http or https pass through. Otherwise one leading slash is
        // dropped, because Retrofit needs BASE_URL to end in a slash: "/img/a.png" becomes
        // BASE_URL + "img/a.png".
        return path.startsWith("http") ? path : Constants.BASE_URL + path.replaceFirst("^/", "");
    }

    /**
     * 未读数：0 时隐藏，超过99显示 99+
     */
    public static void setUnread(Activity activity, RelativeLayout layout, TextView textView, ImageView imageView, int unread) {
        // Zero or a negative count hides the whole badge layout.
        if (unread <= 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // 5 shows "5", while 100 shows "99+".
        textView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    public static void blackDialog(Activity activity, String message, final OnResultListener1 listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button calls back; cancel just closes the dialog.
                        listener.onOk();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * isBlack 为0时第一项是拉黑，否则是取消拉黑；第二项撤回最后一条消息
     */
    public static void pullBlackDialog(Activity activity, int isBlack, final OnResultListener2 listener) {
        // The first item's label depends on isBlack, but whatever it says, tapping it calls onOk.
        String[] items = {
                activity.getString(isBlack == 0 ? R.string.pull_black : R.string.pull_black_cancel),
                activity.getString(R.string.revoke)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 is the block item, and any other position is the revoke item.
                        if (which == 0) {
                            listener.onOk();
                        } else {
                            listener.onOk1();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void nicknameDialog(Activity activity, String nickname, final OnResultListener listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setText(nickname);
        // Places the cursor after the current nickname.
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.nickname)
                .setView(editText)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed and may be empty, so the caller has to check it.
                        listener.onOk(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
