/*
 * Turns broadcasts from the push client into app events. For a received message it parses a JSON
 * command and, when that command is playList, builds a list of JL_Music and hands it to every
 * registered MPushCallback. Other push broadcasts (connection, handshake, bind and unbind results)
 * are only logged. Listeners live in a static set shared by all receiver instances and managed
 * through the static register, unregister and clean methods.
 */
package com.jieli.ai.deepbrain.mpush.jieli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.ai.deepbrain.mpush.android.MPush;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.util.Debug;
import com.mpush.api.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Static, so listeners registered without a receiver instance reach whichever instance gets
     * the broadcast. MPushCallback does not override equals, so membership is by instance
     * identity, and adding the same callback twice still delivers once.
     */
    private static Set<MPushCallback> mMPushCallbacks = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.mpush.MESSAGE_RECEIVED".equals(intent.getAction())) {
            byte[] content = intent.getByteArrayExtra("push_message");
            // Defaults to 0 when the extra is absent, which skips the ack below.
            int messageId = intent.getIntExtra("push_message_id", 0);
            String message = new String(content, Constants.UTF_8);
            Log.i(TAG, "onReceive() : message = " + message);

            JSONObject obj;
            try {
                obj = new JSONObject(message);
                // content is itself a JSON string, and data inside it is parsed again, so three
                // layers of parsing lead to the track array.
                JSONObject objContent = new JSONObject(obj.getString("content"));
                String msgType = objContent.getString("msgType");
                String data = objContent.getString("data");
                if (!TextUtils.isEmpty(msgType) && msgType.equalsIgnoreCase("cmd")) {
                    JSONObject jData = new JSONObject(data);

                    String command = jData.getString("command");
                    if (!TextUtils.isEmpty(command) && command.equalsIgnoreCase("playList")) {
                        JSONArray musics = new JSONObject(data).getJSONArray("data");

                        List<JL_Music> list = new ArrayList<>();
                        // Ids are the current time plus the track index, so one batch gets
                        // consecutive ids: a time of 1000 with three tracks gives 1000, 1001 and
                        // 1002.
                        long id = new Date().getTime();
                        for (int i = 0; i < musics.length(); i++) {
                            JSONObject jMusic = musics.getJSONObject(i);

                            JL_Music music = new JL_Music();
                            // A missing name or url throws JSONException and drops the whole
                            // batch, so no callback runs for a partial list.
                            music.setTitle(jMusic.getString("name"));
                            music.setUrl(jMusic.getString("url"));

                            music.setId(id + i);

                            list.add(music);
                        }

                        handlerMusicCallback(list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The ack goes out for any positive id, whether or not parsing succeeded.
            if (messageId > 0) MPush.I.ack(messageId);// 回复服务器，消息已收到
        } else if ("com.mpush.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //打开通知
        } else if ("com.mpush.KICK_USER".equals(intent.getAction())) {
            // nothing to do
        } else if ("com.mpush.BIND_USER".equals(intent.getAction())) {
            Log.e(TAG, "绑定用户:" + intent.getStringExtra("user_id") + "\t"
                    + intent.getStringExtra("device_id") + "\t" + (intent.getBooleanExtra("bind_ret", false) ? "成功" : "失败"));
        } else if ("com.mpush.UNBIND_USER".equals(intent.getAction())) {
            Debug.e(TAG, "解绑用户:" + (intent.getBooleanExtra("bind_ret", false) ? "成功" : "失败"));
        } else if ("com.mpush.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            Debug.e(TAG, intent.getBooleanExtra("connect_state", false) ? "MPUSH连接建立成功" : "MPUSH连接断开");
        } else if ("com.mpush.HANDSHAKE_OK".equals(intent.getAction())) {
            Debug.e(TAG, "MPUSH握手成功, 心跳:" + intent.getIntExtra("heartbeat", 0));
        }
    }

    /**
     * Calls each listener in the set's iteration order, which a HashSet does not fix.
     */
    private void handlerMusicCallback(List<JL_Music> musics){
        for (MPushCallback callback : mMPushCallbacks) {
            callback.onMusicPush(musics);
        }
    }

    public static void registerMPushCallback(MPushCallback callback){
        mMPushCallbacks.add(callback);
    }

    public static void unregisterMPushCallback(MPushCallback callback) {
        mMPushCallbacks.remove(callback);
    }

    public static void cleanMPushCallback() {
        mMPushCallbacks.clear();
    }
}
