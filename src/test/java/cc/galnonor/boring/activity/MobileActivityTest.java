/*
 * Walks the mobile-binding screen through local checks, sending a code, the countdown, a wrong and
 * a right code, and the effects of binding. After binding, the profile screen must show the number
 * in gray and the main screen's unbound dot must go. The test then advances the clock past the
 * countdown so the get-code button is usable again.
 */
package cc.galnonor.boring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MobileActivityTest extends AppTest {

    @Test
    public void bindingWithTheSentCodeUpdatesProfileAndMain() {
        Peer me = new Peer();
        logInApp(me);
        MainActivity main = launch(MainActivity.class);
        waitFor("the unbound dot", () -> main.mImgCircle.getVisibility() == View.VISIBLE);
        MyActivity my = launch(MyActivity.class);
        MobileActivity mobile = launch(MobileActivity.class);

        // A ten-digit number is refused on the device with toast_mobile.
        mobile.mEtMobile.setText("2380013800");
        click(mobile, R.id.tv_get);
        assertEquals(string(R.string.toast_mobile), ShadowToast.getTextOfLatestToast());
        // The number is "137" plus the uid zero-padded to eight digits, e.g. uid 42 gives
        // "13700000042", so each peer gets its own number.
        String number = String.format("137%08d", me.uid);
        mobile.mEtMobile.setText(number);
        click(mobile, R.id.tv_get);
        waitForToast(string(R.string.toast_send));
        // One second after sending, the countdown reads 59 seconds and the button cannot be
        // clicked.
        idleFor(1000);
        assertEquals("59秒", mobile.mTvGetCode.getText().toString());
        assertFalse(mobile.mTvGetCode.isClickable());

        String code = SERVER.codeSentTo(number);
        // Dropping the first character leaves the code too short, and it is refused locally with
        // toast_code. The next code is "1111" or "0000", whichever differs from the real one, so
        // the server must reject it.
        mobile.mEtCode.setText(code.substring(1));
        click(mobile, R.id.tv_sure);
        assertEquals(string(R.string.toast_code), ShadowToast.getTextOfLatestToast());
        mobile.mEtCode.setText(code.equals("0000") ? "1111" : "0000");
        click(mobile, R.id.tv_sure);
        waitForToast("验证码错误");

        mobile.mEtCode.setText(code);
        click(mobile, R.id.tv_sure);
        waitForToast(string(R.string.toast_bind));
        assertTrue(mobile.isFinishing());

        comeBackTo(my);
        waitFor("the bound number", () -> number.equals(my.mTvMobile.getText().toString()));
        // Once bound, the number is shown in gray rather than the red of the unbound state.
        assertEquals(my.getResources().getColor(R.color.gray), my.mTvMobile.getCurrentTextColor());
        comeBackTo(main);
        waitFor("the dot to go", () -> main.mImgCircle.getVisibility() == View.GONE);

        // Another 60 s ends the countdown, so the button reads re_get_code and is clickable again.
        idleFor(60000);
        assertEquals(string(R.string.re_get_code), mobile.mTvGetCode.getText().toString());
        assertTrue(mobile.mTvGetCode.isClickable());
    }
}
