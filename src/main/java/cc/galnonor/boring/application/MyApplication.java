/*
 * Application subclass that exposes itself through a static field set in onCreate;
 * getMyApplicationInstance returns null until the framework has created the application.
 */
package cc.galnonor.boring.application;

import cc.galnonor.boring.base.BaseApp;

public class MyApplication extends BaseApp {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static MyApplication getMyApplicationInstance() {
        return mInstance;
    }
}
