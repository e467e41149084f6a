/*
 * Singleton that owns one MPush client and turns its listener events into broadcasts limited to
 * this app's package. checkInit must run first, because send drops events while no context is
 * stored. setClientConfig must come before startPush, which otherwise returns without doing
 * anything. The client is created lazily on the first startPush after a config change and bound to
 * the remembered account. bindAccount, unbindAccount, ack, stopPush and destroy act on it under
 * the instance lock.
 */
package com.jieli.ai.deepbrain.mpush.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.ClientConfig;

/**
 * MPush 推送入口：在本进程内维持推送连接，并把连接、绑定和推送事件
 * 以 com.mpush.* 广播发给本应用（MPushReceiver）。
 */
public final class MPush implements ClientListener {
    public static final MPush I = new MPush();

    private Context mContext;
    private ClientConfig mClientConfig;
    private Client mClient;
    //绑定的账号，连接建立后由客户端绑定
    private String mUserId;
    private String mTags;

    private MPush() {
    }

    public MPush checkInit(Context context) {
        if (mContext == null) {
            // Only the first call stores a context, and the singleton keeps the application
            // context instead of the caller's.
            mContext = context.getApplicationContext();
        }
        return this;
    }

    /**
     * 设置推送服务器(serverHost/serverPort)等参数；已有连接会被关闭，startPush 时按新配置重建
     */
    public synchronized void setClientConfig(ClientConfig clientConfig) {
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
        mClientConfig = clientConfig;
    }

    public synchronized void startPush() {
        if (mClientConfig == null) return;
        if (mClient == null) {
            // A client is built only when none exists, and later calls just start the existing one
            // again.
            mClient = mClientConfig.setOsName("android")
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setClientListener(this)
                    .create();
            // An account bound before the client existed is applied to the new client here, so
            // bindAccount may be called before or after startPush.
            if (mUserId != null) {
                mClient.bindUser(mUserId, mTags);
            }
        }
        mClient.start();
    }

    public synchronized void stopPush() {
        if (mClient != null) {
            // stop keeps the client object, so a later startPush starts it again without
            // rebuilding it.
            mClient.stop();
        }
    }

    public synchronized void bindAccount(String userId, String tags) {
        // The account is remembered even when no client exists, so the next client that startPush
        // creates picks it up.
        mUserId = userId;
        mTags = tags;
        if (mClient != null) {
            mClient.bindUser(userId, tags);
        }
    }

    public synchronized void unbindAccount() {
        mUserId = null;
        mTags = null;
        if (mClient != null) {
            mClient.unbindUser();
        }
    }

    /**
     * 告诉服务器该推送已收到
     */
    public synchronized void ack(int messageId) {
        if (mClient != null) {
            mClient.ack(messageId);
        }
    }

    public synchronized void destroy() {
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
        // With the config cleared, startPush does nothing until setClientConfig is called again.
        mClientConfig = null;
        mUserId = null;
        mTags = null;
    }

    @Override
    public void onConnected(Client client) {
        send(new Intent("com.mpush.CONNECTIVITY_CHANGE").putExtra("connect_state", true));
    }

    @Override
    public void onDisConnected(Client client) {
        send(new Intent("com.mpush.CONNECTIVITY_CHANGE").putExtra("connect_state", false));
    }

    @Override
    public void onHandshakeOk(Client client, int heartbeat) {
        send(new Intent("com.mpush.HANDSHAKE_OK").putExtra("heartbeat", heartbeat));
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int messageId) {
        send(new Intent("com.mpush.MESSAGE_RECEIVED")
                .putExtra("push_message", content)
                .putExtra("push_message_id", messageId));
    }

    @Override
    public void onKickUser(String deviceId, String userId) {
        send(new Intent("com.mpush.KICK_USER")
                .putExtra("device_id", deviceId)
                .putExtra("user_id", userId));
    }

    @Override
    public void onBind(boolean success, String userId) {
        // The config is read once into a local, because destroy can null the field between the
        // check and the call.
        ClientConfig config = mClientConfig;
        send(new Intent("com.mpush.BIND_USER")
                .putExtra("bind_ret", success)
                .putExtra("user_id", userId)
                .putExtra("device_id", config != null ? config.getDeviceId() : null));
    }

    @Override
    public void onUnbind(boolean success, String userId) {
        send(new Intent("com.mpush.UNBIND_USER")
                .putExtra("bind_ret", success)
                .putExtra("user_id", userId));
    }

    /**
     * 指定本应用包名，清单中静态注册的接收器在 Android 8.0 以上也能收到
     */
    private void send(Intent intent) {
        Context context = mContext;
        // Events that arrive before checkInit are dropped without any report.
        if (context == null) return;
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
