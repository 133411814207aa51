/*
 * Tests the full-screen picture viewer. A picture the user sent is opened from the chat and taken
 * back, which must finish the viewer and leave the chat empty. An avatar opened in the same viewer
 * shows no take-back button and closes only on a long enough downward swipe.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.api.BoringApi;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TakeBackImgActivityTest extends AppTest {

    @Test
    public void tappingMyPictureShowsItAndTakesItBack() {
        Peer me = new Peer();
        Peer partner = new Peer();
        logInApp(me);
        // The picture is sent through the API before the chat opens, so the list starts with
        // exactly one row.
        await("chat1", () -> BoringApi.getInstance().chat1(partner.uid, new File("src/main/res/mipmap/face_g.png")));
        ChatActivity chat = launch(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.UID, partner.uid));
        waitFor("the picture", () -> rowCount(chat.mListView) == 1);

        // getChildAt(0) is the on-screen view of that single row.
        chat.mListView.getChildAt(0).findViewById(R.id.my_image).performClick();
        TakeBackImgActivity picture = follow(chat, TakeBackImgActivity.class);
        waitFor("the picture from the server", () -> picture.mImg.getDrawable() != null);
        // The viewer shows the take-back button for the user's own picture.
        assertEquals(View.VISIBLE, picture.mTvBack.getVisibility());

        // Taking it back shows toast_message2 and finishes the viewer; after the chat reloads it
        // shows the no-data view.
        click(picture, R.id.tv_back);
        waitForToast(string(R.string.toast_message2));
        assertTrue(picture.isFinishing());
        comeBackTo(chat);
        waitFor("no messages", () -> chat.mTvNoData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAvatarCannotBeTakenBackAndASwipeDownCloses() {
        // The extras mark this as an avatar; the test checks only the button and touch handling,
        // not the image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeBackImgActivity.class)
                .putExtra(TakeBackImgActivity.URL, "uploads/none.png")
                .putExtra(TakeBackImgActivity.IS_AVATAR, true);
        TakeBackImgActivity avatar = launch(TakeBackImgActivity.class, intent);
        assertEquals(View.GONE, avatar.mTvBack.getVisibility());

        // Every event shares one timestamp. A 100 px drag down leaves the viewer open, while a 300
        // px drag closes it, so the close distance lies between the two.
        long time = SystemClock.uptimeMillis();
        avatar.mImg.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        avatar.mImg.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(!avatar.isFinishing());
        avatar.mImg.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        avatar.mImg.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(avatar.isFinishing());
    }
}
