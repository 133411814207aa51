/*
 * Drives the login screen through success, a server-side refusal and local input checks. On
 * success it checks the toast, the move to the main screen, the saved account and password, and
 * that the push registration id reaches the server. Failing cases check that no screen is started
 * and that no extra toast appears after a short idle.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.constant.UserPreference;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Each call launches a new LoginActivity, fills both fields and taps sure without waiting, so
     * callers check the toast or wait for a reply themselves.
     */
    private LoginActivity submit(String account, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.tv_sure);
        return login;
    }

    @Test
    public void goodAccountLogsInSavesItAndUploadsThePushId() {
        Peer peer = new Peer();
        LoginActivity login = submit(peer.name, "secret1");

        waitForToast(string(R.string.toast_login));
        follow(login, MainActivity.class);
        assertEquals(peer.name, UserPreference.getString("account", ""));
        assertEquals("secret1", UserPreference.getString("password", ""));
        // The id is read from the JPush API on the device side, and the test polls until the
        // server has stored the same id under this account.
        String pushId = JPushInterface.getRegistrationID(login);
        waitFor("the push id upload", () -> pushId.equals(SERVER.registrationIdOf(peer.name)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageOnceFromTheScreenInFront() {
        Peer peer = new Peer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This path goes through the welcome screen and the chooser, so the login screen is in
        // front of them when the error arrives. READ_PHONE_STATE is granted first so the welcome
        // screen moves on without a permission prompt.
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitFor("the chooser", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        LoginRegActivity chooser = follow(welcome, LoginRegActivity.class);
        click(chooser, R.id.tv_login);
        LoginActivity login = follow(chooser, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(peer.name);
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong12");
        click(login, R.id.tv_sure);

        waitForToast("用户名或密码错误");
        // The 500 ms idle leaves room for a second copy of the message; the count must still be 1,
        // no screen may start and the password must stay unsaved.
        idleFor(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserPreference.getString("password", ""));
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        submit("", "secret1");
        assertEquals(string(R.string.toast_name), ShadowToast.getTextOfLatestToast());
        // A five-character password is refused with toast_password, while the seven-character
        // "secret1" passes in the other tests.
        LoginActivity login = submit("somebody", "12345");
        assertEquals(string(R.string.toast_password), ShadowToast.getTextOfLatestToast());

        idleFor(500);
        // Exactly two toasts, one per submission, means no reply message from the server was
        // shown.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
