/*
 * Checks the blocked-users screen. Eleven new peers are blocked by the logged-in user; the list
 * shows ten, gains the eleventh on reaching the end, and drops back to ten on pull-to-refresh.
 * Tapping the first row asks for confirmation, unblocks that peer and opens a chat with them.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BlackActivityTest extends AppTest {

    @Test
    public void blockedUsersArePagedAndATapUnblocksIntoAChat() {
        logInApp(new Peer());
        List<Peer> blocked = new ArrayList<>();
        // One more than the ten rows the test expects on a page, so page 2 brings exactly one row.
        for (int i = 0; i < 11; i++) {
            Peer peer = new Peer();
            blocked.add(peer);
            // Each block is awaited, so all eleven exist on the server before the screen loads.
            await("pull_black", () -> BoringApi.getInstance().pullBlack(peer.uid, 1));
        }

        BlackActivity black = launch(BlackActivity.class);
        waitFor("page 1", () -> rowCount(black.mListView) == 10);
        scrollToEnd(black.mListView);
        waitFor("page 2", () -> rowCount(black.mListView) == 11);
        pullDown(black.mPullLayout);
        waitFor("page 1 again", () -> rowCount(black.mListView) == 10);

        Peer first = blocked.get(0);
        // Row 0 holds the first peer that was blocked.
        assertEquals(first.name, text(row(black.mListView, 0), R.id.tv_account));
        row(black.mListView, 0).findViewById(R.id.layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.toast_black3), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.toast_black1));
        Intent chat = shadowOf(black).getNextStartedActivity();
        assertEquals(first.uid, chat.getIntExtra(ChatActivity.UID, 0));
        assertEquals("guest_" + first.uid, chat.getStringExtra(ChatActivity.NAME));
        // The unblocked peer's chat call has to succeed, since post throws on any reply other than
        // errno 0.
        first.get("chat/index?uid=" + blocked.get(1).uid + "&message=free again");
    }
}
