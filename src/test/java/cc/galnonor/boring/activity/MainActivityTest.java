/*
 * Checks the main conversation list against conversations created on the server. Peers send
 * messages to the logged-in user, and the test checks paging on scroll, the unread badge, a
 * pull-down reload and opening a chat with the right extras. A badge must clear after the chat is
 * read and the user returns. Other cases cover the empty state, a session that is replaced by a
 * login elsewhere, and the toolbar buttons.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void conversationsArePagedReloadedAndOpen() {
        Peer me = new Peer();
        Peer first = new Peer();
        // first sends two messages, so its conversation carries an unread count of 2.
        first.get("chat/index?uid=" + me.uid + "&message=hello");
        first.get("chat/index?uid=" + me.uid + "&message=again");
        // Ten more senders give 11 conversations. With 10 rows on page 1, one spills onto page 2,
        // and first, whose messages are the oldest, is that last row.
        for (int i = 0; i < 10; i++) {
            new Peer().get("chat/index?uid=" + me.uid + "&message=hi");
        }
        logInApp(me);

        MainActivity main = launch(MainActivity.class);
        waitFor("page 1", () -> rowCount(main.mListView) == 10);
        // The user has no bound mobile number yet; MobileActivityTest shows this dot going away
        // after binding.
        waitFor("the unbound dot", () -> main.mImgCircle.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.mTvNoData.getVisibility());

        // Scrolling to the end loads the next page, so the rows go from 10 to 10 + 1 = 11.
        scrollToEnd(main.mListView);
        waitFor("page 2", () -> rowCount(main.mListView) == 11);
        View oldest = row(main.mListView, 10);
        assertEquals("guest_" + first.uid, text(oldest, R.id.tv_nickname));
        assertEquals("2", text(oldest, R.id.tv_unread));
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.rl_unread).getVisibility());

        // After a new message the pull-down reload returns only the first page, so the list drops
        // back to 10 rows with latest on top.
        Peer latest = new Peer();
        latest.get("chat/index?uid=" + me.uid + "&message=news");
        pullDown(main.mPullLayout);
        waitFor("the reload", () -> text(row(main.mListView, 0), R.id.tv_nickname).equals("guest_" + latest.uid));
        assertEquals(10, rowCount(main.mListView));

        assertEquals(View.VISIBLE, row(main.mListView, 0).findViewById(R.id.rl_unread).getVisibility());
        row(main.mListView, 0).findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(latest.uid, intent.getIntExtra(ChatActivity.UID, 0));
        assertEquals("guest_" + latest.uid, intent.getStringExtra(ChatActivity.NAME));
        // Opening the chat lists the single message. Back on the main screen the list is queried
        // again, and the badge of row 0 is expected to go.
        ChatActivity chat = follow(main, ChatActivity.class);
        waitFor("the message read", () -> rowCount(chat.mListView) == 1);

        comeBackTo(main);
        waitFor("the badge to go", () -> row(main.mListView, 0).findViewById(R.id.rl_unread).getVisibility() == View.GONE);
    }

    @Test
    public void withoutConversationsShowsNoData() {
        logInApp(new Peer());
        MainActivity main = launch(MainActivity.class);
        waitFor("no data", () -> main.mTvNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.mListView.getVisibility());
    }

    @Test
    public void aLoginElsewhereSendsTheOldSessionToLogin() {
        Peer me = new Peer();
        logInApp(me);
        MainActivity main = launch(MainActivity.class);
        waitFor("no data", () -> main.mTvNoData.getVisibility() == View.VISIBLE);

        // Logging the same account in again from the peer side makes the app's session stale. The
        // next request, made by the pull-down, must then send the app to the login screen.
        me.login();
        pullDown(main.mPullLayout);
        waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        follow(main, LoginActivity.class);
    }

    @Test
    public void profileAndPlusOpenTheirScreens() {
        logInApp(new Peer());
        MainActivity main = launch(MainActivity.class);
        // Each click is paired with follow, which expects the started screen before the next tap.
        click(main, R.id.img_profile);
        follow(main, MyActivity.class);
        click(main, R.id.img_plus);
        follow(main, ConversationActivity.class);
    }
}
