/*
 * Tests editing and deleting the user's own text message from a chat. An empty edit is refused on
 * the device. A real edit finishes the editor, and the chat then shows the new text. A second
 * visit deletes the message and leaves the chat empty.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateMsgActivityTest extends AppTest {

    @Test
    public void tappingMyTextEditsThenDeletesIt() {
        Peer me = new Peer();
        Peer partner = new Peer();
        logInApp(me);
        // The message is sent through the API before the chat opens, so there is exactly one row.
        await("chat", () -> BoringApi.getInstance().chat("original", partner.uid));
        ChatActivity chat = launch(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.UID, partner.uid));
        waitFor("the message", () -> rowCount(chat.mListView) == 1);

        chat.mListView.getChildAt(0).findViewById(R.id.my_message).performClick();
        UpdateMsgActivity update = follow(chat, UpdateMsgActivity.class);
        assertEquals("original", update.mEtMessage.getText().toString());
        // Empty text is refused locally with can_not_empty, and the editor stays open.
        update.mEtMessage.setText("");
        click(update, R.id.tv_update);
        assertEquals(string(R.string.can_not_empty), ShadowToast.getTextOfLatestToast());

        update.mEtMessage.setText("edited");
        click(update, R.id.tv_update);
        waitForToast(string(R.string.toast_message1));
        assertTrue(update.isFinishing());
        comeBackTo(chat);
        waitFor("the edited text", () -> "edited".equals(text(row(chat.mListView, 0), R.id.my_message)));

        // A new tap opens a new UpdateMsgActivity. Delete shows the same toast_message2 as taking
        // back a picture, then the chat shows no messages.
        chat.mListView.getChildAt(0).findViewById(R.id.my_message).performClick();
        UpdateMsgActivity delete = follow(chat, UpdateMsgActivity.class);
        click(delete, R.id.tv_delete);
        waitForToast(string(R.string.toast_message2));
        assertTrue(delete.isFinishing());
        comeBackTo(chat);
        waitFor("no messages", () -> chat.mTvNoData.getVisibility() == View.VISIBLE);
    }
}
