package cc.galnonor.boring.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前打开的界面，BaseActivity 创建时加入、销毁时移除
 */
public class BaseApp extends Application {
    private final List<Activity> mActivities = new ArrayList<>();

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * A copy, so callers may finish the activities while walking it.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(mActivities);
    }
}
