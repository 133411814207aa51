/*
 * Base for Robolectric tests that drive the app's activities against one in-process BoringServer,
 * started when the class loads, with Constants.BASE_URL set to its port before any request. launch
 * records each controller, so destroyActivities can tear down whatever is still alive after a
 * test. idle, idleFor and waitFor advance the paused main looper, and replies reach the app only
 * while one of them runs. await listens for a named event through RxManage. Peer registers and
 * logs in its own accounts over plain HTTP and keeps a session cookie, so tests can set up data as
 * another device would.
 */
package cc.galnonor.boring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BoringServer;

import cc.galnonor.boring.api.BoringApi;
import cc.galnonor.boring.base.RxManage;
import cc.galnonor.boring.constant.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action1;

/**
 * Runs the app under Robolectric against the backend replacement of stubs/server, started once
 * in-process; Constants.BASE_URL points the app at it before the first call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so every test in the JVM shares one server and its stored accounts; that is why
     * names come from uniqueName.
     */
    protected static final BoringServer SERVER = startServer();
    /**
     * Counter behind uniqueName and the numbers from bindMobile.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();
    /**
     * Controllers of activities this test instance launched, torn down after it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private static BoringServer startServer() {
        try {
            BoringServer server = new BoringServer(0);
            server.start();
            Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Activities already destroyed are skipped; the others go through pause, stop and
            // destroy in lifecycle order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected static String uniqueName(String prefix) {
        // The counter makes names distinct within the JVM, and nanoTime adds a varying suffix,
        // e.g. "peer3_41527".
        return prefix + NAMES.incrementAndGet() + "_" + (System.nanoTime() % 100000);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup carries the activity through create, start and resume to visible; idle then runs
        // what it has already posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent the activity last passed to startActivity; the test fails unless one exists
        // and it targets type.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("nothing was started from " + from.getClass().getSimpleName());
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run until the condition holds, failing after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline, because replies come from other threads; the loop sleeps in real
        // time between looper drains.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining before the check lets work that is already posted run before the condition
            // is read.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts, so a later toast replaces the one awaited.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Waits for the next event of that name, as the activities receive it. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(String event, Runnable request) {
        // One-element arrays give the lambdas writable slots; arrived is separate so an event
        // carrying null still ends the wait.
        Object[] seen = new Object[1];
        boolean[] arrived = new boolean[1];
        // Subscribed before the request runs so a fast event is not missed, and cleared in finally
        // so the listener never catches later events of that name, even when the wait fails.
        RxManage rxManage = new RxManage();
        rxManage.on(event, (Action1<Object>) o -> {
            seen[0] = o;
            arrived[0] = true;
        });
        try {
            request.run();
            waitFor("event " + event, () -> arrived[0]);
        } finally {
            rxManage.clear();
        }
        // Unchecked: a wrong T fails only where the caller uses the value.
        return (T) seen[0];
    }

    /** Logs the app in as this user, as WelcomeActivity's auto-login does. */
    protected static void logInApp(Peer peer) {
        // The password is the one every Peer registers with.
        await("login", () -> BoringApi.getInstance().login(0, peer.name, "secret1"));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException("not launched here: " + activity);
    }

    /** The user leaves the screen for another one and comes back to it. */
    protected void comeBackTo(Activity activity) {
        // onRestart, onStart and onResume run, as when another screen covered this one.
        controllerOf(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Types into the field as the keyboard does, into the field's own text. */
    protected static void type(EditText field, String text) {
        // Appending to the Editable fires the field's text watchers; idle runs whatever they
        // posted.
        field.getText().append(text);
        idle();
    }

    protected static int rowCount(ListView list) {
        // Footer rows are subtracted and header rows are not; a list with no adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row the list shows at that position. */
    protected static View row(ListView list, int position) {
        // A newly built row from the adapter rather than the on-screen child, so rows outside the
        // visible area can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list is scrolled to its top, dragged down and let go, then the app's 2 s delay runs. */
    protected static void pullDown(View refreshLayout) {
        ((ListView) refreshLayout.findViewById(R.id.gv_list)).setSelection(0);
        // setSelection applies on a layout pass, which this short idle allows before the drag.
        idleFor(100);
        long time = SystemClock.uptimeMillis();
        // Only y changes. From y 10, the first move adds 25 px of pull and nine more moves of 60
        // px add 30 px each, 295 px in all, well past the 60 dp threshold at the default density.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
        // Fake time for the app's 2 s delay, so its request goes out.
        idleFor(2000);
    }

    /** The list is scrolled to its last row and the finger lifts, then the app's 2 s delay runs. */
    protected static void scrollToEnd(ListView list) {
        // Selects the last non-footer row.
        list.setSelection(rowCount(list) - 1);
        idleFor(100);
        long time = SystemClock.uptimeMillis();
        // A touch down and up at one point with no move in between, sent straight to the list.
        list.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 300, 0));
        idleFor(2000);
    }


    /** Another user of the backend, talking to it over HTTP as a second device would. */
    protected static class Peer {
        public final String name;
        public final int uid;
        /**
         * Session cookie from the latest reply that set one.
         */
        private String cookie;

        public Peer() {
            this(uniqueName("peer"));
        }

        public Peer(String name) {
            this.name = name;
            // Registration must succeed, since post throws on any reply other than errno 0; uid is
            // the register reply's data field.
            uid = Integer.parseInt(field(post("register/index", "userName=" + name
                    + "&password=secret1&confirmPassword=secret1"), "data"));
            login();
        }

        public void login() {
            // Cleared so the login request goes without the old session and its reply's Set-Cookie
            // becomes the new one.
            cookie = null;
            post("login/index", "userName=" + name + "&password=secret1");
        }

        public String get(String call) {
            // With no body, HttpURLConnection sends a GET; parameters go in the query string of
            // call.
            return post(call, null);
        }

        /** Sends the form, if any, as a POST body. */
        private String post(String call, String form) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + call).openConnection();
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                if (form != null) {
                    connection.setDoOutput(true);
                    // Writing a body makes HttpURLConnection send the request as a POST.
                    connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
                }
                // Reading a header sends the request; only the name=value part of the cookie is
                // kept, without its attributes.
                String setCookie = connection.getHeaderField("Set-Cookie");
                if (setCookie != null) {
                    cookie = setCookie.split(";")[0];
                }
                try (InputStream in = connection.getInputStream()) {
                    String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // Any reply not starting with errno 0 fails the calling test, with the call
                    // and reply in the message; an HTTP error status throws from getInputStream
                    // and also fails.
                    if (!answer.startsWith("{\"errno\":0,")) {
                        throw new IllegalStateException(call + " → " + answer);
                    }
                    return answer;
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Binds a new mobile number with the code the server sent; returns the number. */
        public String bindMobile() {
            // Eight digits after 139 from the counter times 7919 modulo 10^8, e.g. counter 5 gives
            // 13900039595.
            String mobile = String.format("139%08d", NAMES.incrementAndGet() * 7919 % 100000000);
            get("mobile/send_code?mobile=" + mobile);
            get("mobile/bind?mobile=" + mobile + "&code=" + SERVER.codeSentTo(mobile));
            return mobile;
        }

        public static String field(String json, String name) {
            // A regex, not a JSON parser: it takes the first "name": value anywhere in the text,
            // quoted or not, up to a quote, comma or brace, e.g. {"errno":0,"data":42} gives "42";
            // no match gives null.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
            return m.find() ? m.group(1) : null;
        }
    }
}
