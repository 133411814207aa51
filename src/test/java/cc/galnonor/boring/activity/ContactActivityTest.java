/*
 * Checks the contacts screen. A test provider serves the phone numbers in NUMBERS, READ_CONTACTS
 * is granted, and the screen should list only numbers bound to an account on the server. One test
 * binds a peer's mobile and finds that peer among the contacts; the other expects the no-data view
 * when no number is registered.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactActivityTest extends AppTest {
    /**
     * Shared by the static provider and the tests, and cleared before each test.
     */
    static final List<String> NUMBERS = new ArrayList<>();

    /** The phone's contacts, as the system's contacts provider hands them out. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column, the phone number, with one row per entry in NUMBERS; uri, projection,
            // selection and order are all ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String number : NUMBERS) {
                cursor.addRow(new Object[]{number});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phoneContacts() {
        NUMBERS.clear();
        // Registered under the contacts authority, so the app's ContactsContract queries reach
        // this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granted up front so the app's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void listsTheRegisteredOnesAmongThePhonesNumbers() {
        Peer friend = new Peer();
        String mobile = friend.bindMobile();
        // Stored in a formatted style, e.g. 13900039595 becomes "+86 139 0003-9595"; the friend's
        // row appears only if the app matches it despite the prefix, spaces and dash.
        NUMBERS.add("+86 " + mobile.substring(0, 3) + " " + mobile.substring(3, 7) + "-" + mobile.substring(7));
        // A number no peer binds, since bindMobile makes only 139 numbers, so it must not be
        // listed.
        NUMBERS.add("13000000000");
        logInApp(new Peer());

        ContactActivity contacts = launch(ContactActivity.class);
        ListView list = contacts.findViewById(R.id.lv_list);
        waitFor("the registered friend", () -> rowCount(list) == 1);
        assertEquals("guest_" + friend.uid, text(row(list, 0), R.id.tv_name));
        // The row shows the bound number in its plain 11-digit form.
        assertEquals(mobile, text(row(list, 0), R.id.tv_mobile));

        row(list, 0).findViewById(R.id.layout).performClick();
        // Tapping the row starts a chat with the friend's uid.
        assertEquals(friend.uid, shadowOf(contacts).getNextStartedActivity().getIntExtra(ChatActivity.UID, 0));
    }

    @Test
    public void withNoRegisteredFriendShowsNoData() {
        NUMBERS.add("13000000000");
        logInApp(new Peer());
        ContactActivity contacts = launch(ContactActivity.class);
        waitFor("no data", () -> contacts.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }
}
