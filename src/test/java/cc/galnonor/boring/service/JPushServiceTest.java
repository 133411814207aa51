package cc.galnonor.boring.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import cc.galnonor.boring.AppTest;
import cc.galnonor.boring.R;
import cc.galnonor.boring.activity.ChatActivity;
import cc.galnonor.boring.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JPushServiceTest extends AppTest {

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.gv_list);
    }

    private static void push(String action, String extra) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
        idle();
    }

    @Test
    public void aReceivedMessageReloadsItsChatAndTheConversations() throws InterruptedException {
        Peer me = new Peer();
        Peer partner = new Peer();
        Peer other = new Peer();
        partner.get("chat/index?uid=" + me.uid + "&message=first");
        logInApp(me);
        MainActivity main = launch(MainActivity.class);
        ChatActivity chat = launch(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.UID, partner.uid));
        waitFor("the chat", () -> rowCount(list(chat)) == 1);
        waitFor("the conversations", () -> rowCount(list(main)) == 1);

        partner.get("chat/index?uid=" + me.uid + "&message=second");
        other.get("chat/index?uid=" + me.uid + "&message=elsewhere");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"uid\":" + other.uid + "}");
        waitFor("the conversation list reload", () -> rowCount(list(main)) == 2);
        Thread.sleep(300);
        idle();
        assertEquals("a push for another chat leaves this one", 1, rowCount(list(chat)));

        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"uid\":" + partner.uid + "}");
        waitFor("the chat reload", () -> rowCount(list(chat)) == 2);
        assertEquals("second", text(row(list(chat), 1), R.id.your_message));
    }

    @Test
    public void anOpenedNotificationOpensThatChat() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"uid\":7,\"nickname\":\"\",\"userName\":\"tom\"}");
        Application app = RuntimeEnvironment.getApplication();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7, chat.getIntExtra(ChatActivity.UID, 0));
        assertEquals("tom", chat.getStringExtra(ChatActivity.NAME));
    }
}
