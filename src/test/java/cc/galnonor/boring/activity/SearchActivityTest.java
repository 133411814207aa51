package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchActivityTest extends AppTest {

    /**
     * With rows == 0 the helper waits for the no-data view instead, because an empty list has no
     * row count to wait on.
     */
    private SearchActivity search(String text, int rows) {
        SearchActivity search = launch(SearchActivity.class);
        type(search.mEtSearch, text);
        waitFor(rows + " rows for " + text, () -> rows == 0
                ? search.mTvNoData.getVisibility() == View.VISIBLE : rowCount(search.mListView) == rows);
        return search;
    }

    /**
     * The helper idles after the click so a dialog can show, then returns the latest alert dialog.
     * Callers ignore it when the tap starts a chat.
     */
    private static AlertDialog tap(SearchActivity search, int position) {
        row(search.mListView, position).findViewById(R.id.layout).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aTapChatsUnblocksOrOnlyTellsByShieldType() {
        String name = uniqueName("find");
        Peer me = new Peer();
        // All three names share the search prefix, and the suffixes a, b and c decide their order;
        // row 0 is checked to be blockedByMe.
        Peer blockedByMe = new Peer(name + "a");
        Peer blockingMe = new Peer(name + "b");
        Peer free = new Peer(name + "c");
        // blockingMe blocks me from its own session, while me blocks blockedByMe through the app's
        // API before the screen opens.
        blockingMe.get("user/pull_black?uid=" + me.uid + "&status=1");
        logInApp(me);
        await("pull_black", () -> BoringApi.getInstance().pullBlack(blockedByMe.uid, 1));

        SearchActivity search = search(name, 3);
        assertEquals(blockedByMe.name, text(row(search.mListView, 0), R.id.tv_account));

        tap(search, 2);
        assertEquals(free.uid, shadowOf(search).getNextStartedActivity().getIntExtra(ChatActivity.UID, 0));

        // Row 1, the user who blocked me, gets only a toast_black4 notice, and confirming it
        // starts nothing.
        AlertDialog notice = tap(search, 1);
        assertEquals(string(R.string.toast_black4), shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(500);
        assertNull(shadowOf(search).getNextStartedActivity());

        AlertDialog confirm = tap(search, 0);
        assertEquals(string(R.string.toast_black3), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.toast_black1));
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(blockedByMe.uid, chat.getIntExtra(ChatActivity.UID, 0));
        assertEquals("guest_" + blockedByMe.uid, chat.getStringExtra(ChatActivity.NAME));
    }

    @Test
    public void withoutANameHitTheTextIsSearchedAsAMobileNumber() {
        Peer owner = new Peer();
        // No account name contains the bound number, so finding the owner depends on the
        // mobile-number lookup.
        String mobile = owner.bindMobile();
        logInApp(new Peer());

        SearchActivity search = search(mobile, 1);
        assertEquals(owner.name, text(row(search.mListView, 0), R.id.tv_account));
        // A fresh unique text matches nothing, so the no-data view must appear.
        search(uniqueName("nobody"), 0);
    }
}
