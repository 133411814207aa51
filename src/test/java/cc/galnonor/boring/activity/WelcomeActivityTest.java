/*
 * Checks where the welcome screen leads. With no saved password it goes to the chooser, whose
 * buttons open login and register. With a saved account and password it goes to the main screen
 * and uploads and stores the push id. With the phone-state permission denied it still reaches the
 * chooser after the permission library's prompt.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.constant.UserPreference;

import cn.jpush.android.api.JPushInterface;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends AppTest {

    @Before
    public void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void withoutSavedPasswordOpensTheChooserThenLoginOrRegister() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitFor("the chooser", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        LoginRegActivity chooser = follow(welcome, LoginRegActivity.class);

        click(chooser, R.id.tv_login);
        follow(chooser, LoginActivity.class);
        click(chooser, R.id.tv_register);
        follow(chooser, RegisterActivity.class);
    }

    @Test
    public void withSavedPasswordLogsInAndUploadsThePushId() {
        Peer peer = new Peer();
        // A saved account and password make the welcome screen log in on its own rather than show
        // the chooser.
        UserPreference.putString("account", peer.name);
        UserPreference.putString("password", "secret1");

        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitFor("main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        String pushId = JPushInterface.getRegistrationID(welcome);
        waitFor("the push id upload", () -> pushId.equals(SERVER.registrationIdOf(peer.name)));
        // Besides the server, the id is also saved on the device under jpush_id.
        assertEquals(pushId, UserPreference.getString("jpush_id", ""));
    }

    @Test
    public void deniedPhoneStateStillOpensTheChooser() {
        String phoneState = Manifest.permission.READ_PHONE_STATE;
        // Denying the permission and requiring a rationale sends the welcome screen through the
        // permission library's own activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(phoneState);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(phoneState, true);

        WelcomeActivity welcome = launch(WelcomeActivity.class);
        follow(welcome, PermissionActivity.class); // looks for a rationale, then asks anew
        PermissionActivity ask = follow(welcome, PermissionActivity.class);
        shadowOf(ask).clearNextStartedActivities(); // the system's permission dialog
        // The denial is handed back with the request code the test uses, and the welcome screen
        // must still move on to the chooser.
        ask.onRequestPermissionsResult(105, new String[]{phoneState}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("the chooser", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        follow(welcome, LoginRegActivity.class);
    }
}
