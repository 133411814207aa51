package cc.galnonor.boring.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoPullAbleViewTest {

    /** The finger lifts at the bottom of the list. */
    private static void release(ListView list) {
        long time = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void gridLoadsAgainAfterAListenerThatFinishesAtOnce() {
        AutoPullAbleGridView grid = new AutoPullAbleGridView(RuntimeEnvironment.getApplication());
        int[] loads = {0};
        grid.setOnLoadListener(v -> {
            loads[0]++;
            v.finishLoading(AutoPullAbleGridView.INIT);
        });
        release(grid);
        release(grid);
        assertEquals(2, loads[0]);
    }

    @Test
    public void listShowsItsLoadingFooterAndLoadsAgainAfterAListenerThatFinishesAtOnce() {
        AutoPullAbleListView list = new AutoPullAbleListView(RuntimeEnvironment.getApplication());
        assertEquals(1, list.getFooterViewsCount());
        int[] loads = {0};
        list.setOnLoadListener(v -> {
            loads[0]++;
            v.finishLoading(AutoPullAbleListView.INIT);
        });
        release(list);
        release(list);
        assertEquals(2, loads[0]);
    }
}
