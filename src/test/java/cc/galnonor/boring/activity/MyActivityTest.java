/*
 * Covers the profile screen. It checks the account, nickname and mobile shown for a new peer, then
 * changes the avatar through a picked file and the nickname through a dialog, and opens the mobile
 * and blacklist screens. A second case checks that logging out clears the saved password, shows
 * the chooser, and makes the main screen ask for a login.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.EditText;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.constant.UserPreference;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyActivityTest extends AppTest {

    @Test
    public void profileShowsTheUserAndChangesAvatarAndNickname() {
        Peer me = new Peer();
        logInApp(me);
        MyActivity my = launch(MyActivity.class);
        waitFor("the profile", () -> me.name.equals(my.mTvAccount.getText().toString()));
        assertEquals("guest_" + me.uid, my.mTvNickname.getText().toString());
        assertEquals(string(R.string.no_mobile), my.mTvMobile.getText().toString());
        // With no bound mobile, the no_mobile text is shown in red.
        assertEquals(my.getResources().getColor(R.color.red), my.mTvMobile.getCurrentTextColor());

        click(my, R.id.img_avatar);
        Intent picker = shadowOf(my).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File("src/main/res/mipmap/avatar.png");
        // The picker result is faked with a file Uri to an image in the app's resources; the
        // screen uploads it and then shows the avatar.
        shadowOf(my).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast(string(R.string.toast_avatar));
        // A RoundedBitmapDrawable on the view shows that the server's image was loaded and set.
        waitFor("the avatar from the server", () -> my.mImgAvatar.getDrawable() instanceof RoundedBitmapDrawable);

        click(my, R.id.ll_nickname);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's custom view is an EditText prefilled with the current nickname.
        EditText nickname = (EditText) shadowOf(dialog).getView();
        assertEquals("guest_" + me.uid, nickname.getText().toString());
        nickname.setText("Nick");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.toast_nickname));
        waitFor("the new nickname", () -> "Nick".equals(my.mTvNickname.getText().toString()));

        click(my, R.id.ll_mobile);
        follow(my, MobileActivity.class);
        click(my, R.id.tv_black);
        follow(my, BlackActivity.class);
    }

    @Test
    public void logoutClearsThePasswordAndEndsTheSession() {
        Peer me = new Peer();
        logInApp(me);
        // A password is stored first so its clearing can be seen.
        UserPreference.putString("password", "secret1");
        MyActivity my = launch(MyActivity.class);
        waitFor("the profile", () -> me.name.equals(my.mTvAccount.getText().toString()));

        click(my, R.id.tv_logout);
        waitForToast(string(R.string.toast_logout));
        // The default "x" makes the assertion fail if the key is missing; the password has to be
        // stored as an empty string.
        assertEquals("", UserPreference.getString("password", "x"));
        follow(my, LoginRegActivity.class);

        // After logout, opening the main screen only shows a toast asking the user to log in
        // first.
        launch(MainActivity.class);
        waitForToast("请先登录");
    }
}
