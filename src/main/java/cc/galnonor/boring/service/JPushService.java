/*
 * Receives JPush broadcasts and handles each by its intent action, after logging every extra
 * through printBundle. A custom message reads a uid from the JSON extra and posts "update_chat"
 * and "update_conversation" events through RxManage. An opened notification reads uid, nickname
 * and userName from the same extra and starts ChatActivity for that uid. The remaining actions are
 * only logged. The uid lives in the mUid field, so a broadcast whose extra yields no uid sees
 * whatever an earlier broadcast left in this instance, or 0.
 */
package cc.galnonor.boring.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cc.galnonor.boring.activity.ChatActivity;
import cc.galnonor.boring.base.RxManage;
import cc.galnonor.boring.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushService extends BroadcastReceiver {
    private static final String TAG = "JPushService";
    /**
     * Starts at 0, which the notification-opened branch reads as "no uid"; it is never reset, so a
     * missing or failed parse keeps the previous value.
     */
    private int mUid = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logging runs for every action before dispatch, so each branch below sees the extras
        // already printed.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            // An empty extra or the literal "{}" is treated as no payload and skips JSON parsing.
            if (!Util.isEmpty(extra) && !extra.equals("{}")) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    // getInt throws JSONException when uid is absent or not numeric; the catch
                    // only prints it, so mUid keeps its earlier value.
                    mUid = jsonObject.getInt("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both events are posted whether or not parsing succeeded, so "update_chat" carries
            // whatever mUid holds here, 0 if no uid was ever read.
            new RxManage().post("update_chat", mUid);
            new RxManage().post("update_conversation", null);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            String  nickname = "";
            String  userName = "";
            if (!Util.isEmpty(extra) && !extra.equals("{}")) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    mUid = jsonObject.getInt("uid");
                    // uid is read before the names, so if nickname or userName is missing the uid
                    // is still kept and only the later fields stay empty.
                    nickname = jsonObject.getString("nickname");
                    userName = jsonObject.getString("userName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // No uid to chat with: nothing to open.
            if (mUid == 0) {
                return;
            }
            Intent i = new Intent(context, ChatActivity.class);
            i.putExtra(ChatActivity.UID, mUid);
            // Uses the nickname, or userName when the nickname is empty; e.g. nickname "" with
            // userName "abc" shows "abc".
            i.putExtra(ChatActivity.NAME, Util.isEmpty(nickname) ? userName:nickname);
            // A receiver's Context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        }else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
            // Falls back to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
            Log.d(TAG,"[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The two keys known to hold an int and a boolean are read with their typed getters; every
        // other key goes through getString, which gives null for non-String values.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
