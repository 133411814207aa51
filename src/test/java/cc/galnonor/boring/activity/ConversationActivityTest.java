/*
 * Exercises the conversation screen's launchers: tapping search or contacts must start the
 * matching screen. The nearby flow seeds three peers' locations on the server, lets the app see a
 * simulated GPS fix, and then checks the list order, the distance texts and the row tap that opens
 * a chat.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConversationActivityTest extends AppTest {

    @Test
    public void searchAndContactsOpenTheirScreens() {
        ConversationActivity conversation = launch(ConversationActivity.class);
        // Each click is followed at once by follow, which expects the activity started by that
        // click before the next one is made.
        click(conversation, R.id.ll_search);
        follow(conversation, SearchActivity.class);
        click(conversation, R.id.ll_local);
        follow(conversation, ContactActivity.class);
    }

    @Test
    public void nearbyUploadsTheFixThenListsPeopleNearestFirst() {
        Peer me = new Peer();
        Peer far = new Peer();
        // Relative to the fix set below, here is at the same point, near is 0.0004° of latitude
        // north and far is 0.0034° north, all on the same longitude.
        far.get("user/location?latitude=48.8600&longitude=2.3522");
        Peer here = new Peer();
        here.get("user/location?latitude=48.8566&longitude=2.3522");
        Peer near = new Peer();
        near.get("user/location?latitude=48.8570&longitude=2.3522");
        logInApp(me);
        // Location permissions are granted before launch so that tapping nearby can read the
        // simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        ConversationActivity conversation = launch(ConversationActivity.class);
        click(conversation, R.id.ll_nearby);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Each poll builds a new fix stamped with the current wall time and elapsed realtime,
        // hands it to the shadow LocationManager and idles 500 ms. Polling stops once the
        // conversation screen has started its next activity, which the test takes as the upload
        // being done.
        waitFor("the fix to be uploaded", () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.8566);
            fix.setLongitude(2.3522);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            idleFor(500);
            return shadowOf(conversation).peekNextStartedActivity() != null;
        });
        NearActivity nearby = follow(conversation, NearActivity.class);

        // Three rows are expected: here at 0 m shows the distance1 text, near shows "44" because
        // 0.0004° × about 111 km per degree ≈ 44 m, and far at about 378 m comes last.
        waitFor("the people nearby", () -> rowCount(nearby.mListView) == 3);
        assertEquals(View.GONE, nearby.mTvNoData.getVisibility());
        assertEquals("guest_" + here.uid, text(row(nearby.mListView, 0), R.id.tv_nickname));
        assertEquals(string(R.string.distance1), text(row(nearby.mListView, 0), R.id.tv_distance));
        assertEquals("44" + string(R.string.distance2), text(row(nearby.mListView, 1), R.id.tv_distance));
        assertEquals("guest_" + far.uid, text(row(nearby.mListView, 2), R.id.tv_nickname));

        // Row 1 is near, so the chat it opens must carry near's uid.
        row(nearby.mListView, 1).findViewById(R.id.layout).performClick();
        Intent chat = shadowOf(nearby).getNextStartedActivity();
        assertEquals(near.uid, chat.getIntExtra(ChatActivity.UID, 0));
    }
}
