/*
 * Drives the registration screen. A new name must be registered, logged in and saved, with its
 * push id uploaded. A taken name must show the server's message and stay put. Each bad input must
 * be refused on the device, which the last test confirms by registering the same name afterwards.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.constant.UserPreference;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    /**
     * The helper launches a new RegisterActivity, fills the three fields and taps sure without
     * waiting for any reply.
     */
    private RegisterActivity submit(String account, String password, String again) {
        RegisterActivity register = launch(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_account)).setText(account);
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_password_again)).setText(again);
        click(register, R.id.tv_sure);
        return register;
    }

    @Test
    public void newAccountIsRegisteredLoggedInAndSaved() {
        // uniqueName keeps the account from clashing with ones made by earlier runs.
        String name = uniqueName("new");
        RegisterActivity register = submit(name, "secret1", "secret1");

        waitForToast(string(R.string.toast_reg_login));
        follow(register, MainActivity.class);
        assertEquals(name, UserPreference.getString("account", ""));
        assertEquals("secret1", UserPreference.getString("password", ""));
        String pushId = JPushInterface.getRegistrationID(register);
        // The test polls until the server holds the same push id that the JPush API reports on the
        // device.
        waitFor("the push id upload", () -> pushId.equals(SERVER.registrationIdOf(name)));
    }

    @Test
    public void takenNameShowsTheServersMessage() {
        Peer peer = new Peer();
        // Every Peer already owns its name, so registering it again gets the server's taken-name
        // message and no screen starts.
        RegisterActivity register = submit(peer.name, "secret1", "secret1");

        waitForToast("用户名已被注册");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        String name = uniqueName("never");
        // Each submission breaks one local rule in turn: an empty name, a five-character password,
        // then two passwords that differ.
        submit("", "secret1", "secret1");
        assertEquals(string(R.string.toast_name), ShadowToast.getTextOfLatestToast());
        submit(name, "12345", "12345");
        assertEquals(string(R.string.toast_password), ShadowToast.getTextOfLatestToast());
        submit(name, "secret1", "secret2");
        assertEquals(string(R.string.toast_two_pwd), ShadowToast.getTextOfLatestToast());

        idleFor(500);
        // Three toasts, one per refusal, with none from the server.
        assertEquals(3, ShadowToast.shownToastCount());
        // nothing reached the server: the name is still free
        new Peer(name);
    }
}
