/*
 * Drives ChatActivity against the shared server with two new peers per test: me, whose account the
 * app logs into, and partner, the other side of the chat. The tests cover the latest page of
 * history and pull-down for older pages, sending by button and by Enter, the emoji panel's pages
 * and delete key, sending a picked picture as an image message, and the report menu's revoke,
 * block and unblock.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.adapter.EmojiVpAdapter;
import cc.galnonor.boring.api.BoringApi;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatActivityTest extends AppTest {
    /**
     * Field initialisers run for every test instance, so each test registers two new accounts.
     */
    private final Peer me = new Peer();
    private final Peer partner = new Peer();

    /**
     * Passes partner's uid and name in the extras ChatActivity reads.
     */
    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.UID, partner.uid)
                .putExtra(ChatActivity.NAME, partner.name);
        return launch(ChatActivity.class, intent);
    }

    private static String lastMessage(ChatActivity chat) {
        // The last non-footer row; its text is read from my_message when my_layout is visible, and
        // from your_message otherwise.
        View row = row(chat.mListView, rowCount(chat.mListView) - 1);
        return text(row, row.findViewById(R.id.my_layout).getVisibility() == View.VISIBLE
                ? R.id.my_message : R.id.your_message);
    }

    @Test
    public void showsTheLatestPageSendsTextAndPrependsOlderPages() {
        // Twelve messages from partner: the first page shows the newest ten, m3 to m12, and
        // pull-down later adds m1 and m2.
        for (int i = 1; i <= 12; i++) {
            partner.get("chat/index?uid=" + me.uid + "&message=m" + i);
        }
        logInApp(me);
        ChatActivity chat = openChat();
        waitFor("page 1", () -> rowCount(chat.mListView) == 10);
        assertEquals(partner.name, chat.mTvNickname.getText().toString());
        assertEquals("m3", text(row(chat.mListView, 0), R.id.your_message));
        assertEquals("m12", lastMessage(chat));
        // Index 9 is the newest of the ten rows, so the list was moved to its end.
        assertEquals(9, chat.mListView.getSelectedItemPosition());

        type(chat.mEtMessage, "hello");
        // Text in the field swaps the camera button for the send button, and sending empties the
        // field and swaps them back.
        assertEquals(View.VISIBLE, chat.mTvSend.getVisibility());
        assertEquals(View.GONE, chat.mImgCamera.getVisibility());
        chat.mTvSend.performClick();
        waitFor("the sent text", () -> "hello".equals(lastMessage(chat)));
        assertEquals("", chat.mEtMessage.getText().toString());
        assertEquals(View.VISIBLE, chat.mImgCamera.getVisibility());

        type(chat.mEtMessage, "by enter");
        chat.mEtMessage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("the text sent by Enter", () -> "by enter".equals(lastMessage(chat)));

        pullDown(chat.mPullLayout);
        // 10 rows of page 1, plus 2 sent, plus 2 older ones: 14.
        waitFor("the older page", () -> rowCount(chat.mListView) == 14);
        assertEquals("m1", text(row(chat.mListView, 0), R.id.your_message));
        assertEquals("by enter", lastMessage(chat));
    }

    @Test
    public void emojiPanelInsertsAndDeletes() {
        logInApp(me);
        ChatActivity chat = openChat();
        assertEquals(View.GONE, chat.mEmojiFl.getVisibility());
        chat.mImgFace.performClick();
        assertEquals(View.VISIBLE, chat.mEmojiFl.getVisibility());
        // Runs the ViewPager's pending work so its pages and indicator dots exist.
        idle();

        // Four emoji pages with one dot each; dot 0 starts selected.
        assertEquals(4, chat.mEmojiVp.getAdapter().getCount());
        assertEquals(4, chat.mVpPointLl.getChildCount());
        assertTrue(chat.mVpPointLl.getChildAt(0).isSelected());
        GridView page = (GridView) chat.mEmojiVp.getChildAt(0);
        // Positions 0 and 1 insert the first two emoji of page 1. Position 20 is the delete key,
        // which removes the whole last emoji, a surrogate pair, not a single char.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", chat.mEtMessage.getText().toString());
        assertEquals(EmojiVpAdapter.DEL, page.getAdapter().getItem(20));
        page.performItemClick(null, 20, 20);
        assertEquals("\uD83D\uDE00", chat.mEtMessage.getText().toString());

        chat.mEmojiVp.setCurrentItem(1);
        // Changing the page moves the selection to that page's dot.
        assertTrue(chat.mVpPointLl.getChildAt(1).isSelected());
        assertTrue(!chat.mVpPointLl.getChildAt(0).isSelected());
    }

    @Test
    public void aPictureFromThePickerBecomesAnImageMessage() {
        logInApp(me);
        ChatActivity chat = openChat();
        click(chat, R.id.img_camera);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A picture file of the project, found relative to the working directory.
        File picture = new File("src/main/res/mipmap/face_g.png");
        // Hands the picker's result back as if the user chose this file.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        waitFor("the image message", () -> rowCount(chat.mListView) == 1);
        // getChildAt reads the on-screen row, so the next wait sees the image once the server's
        // copy has loaded.
        View row = chat.mListView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.my_message).getVisibility());
        waitFor("the image from the server",
                () -> ((ImageView) chat.mListView.getChildAt(0).findViewById(R.id.my_image)).getDrawable() != null);
    }

    @Test
    public void reportMenuRevokesBlocksAndUnblocks() {
        logInApp(me);
        partner.get("chat/index?uid=" + me.uid + "&message=hi");
        // Two messages from me sent through the app's API before the screen opens; with partner's
        // "hi" that makes three rows.
        await("chat", () -> BoringApi.getInstance().chat("one", partner.uid));
        await("chat", () -> BoringApi.getInstance().chat("two", partner.uid));
        ChatActivity chat = openChat();
        waitFor("the messages", () -> rowCount(chat.mListView) == 3);

        click(chat, R.id.img_report);
        // Item 1 of the menu revokes; afterwards "two" is gone and "one" is the last row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast(string(R.string.toast_revoke));
        waitFor("the reload", () -> rowCount(chat.mListView) == 2);
        assertEquals("one", lastMessage(chat));

        click(chat, R.id.img_report);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Before blocking, item 0 reads pull_black; choosing it blocks partner, shows a toast and
        // closes the chat.
        assertEquals(string(R.string.pull_black), shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);
        waitForToast(string(R.string.toast_black2));
        assertTrue(chat.isFinishing());

        ChatActivity[] opened = new ChatActivity[1];
        // Opening the chat again must deliver is_black with 1; the array carries the new activity
        // out of the lambda.
        assertEquals(1, (int) await("is_black", () -> opened[0] = openChat()));
        ChatActivity again = opened[0];
        click(again, R.id.img_report);
        menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 now reads pull_black_cancel; choosing it unblocks partner and closes the chat.
        assertEquals(string(R.string.pull_black_cancel), shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);
        waitForToast(string(R.string.toast_black1));
        assertTrue(again.isFinishing());
        // Partner's message must get through after the unblock, since post throws on any reply
        // other than errno 0.
        partner.get("chat/index?uid=" + me.uid + "&message=unblocked");
    }
}
