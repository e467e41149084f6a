// Stand-in for the component library's WifiHelper: listens to connectivity broadcasts and tells
// its listeners whether the network is connected.
package com.jieli.component.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper {
    private static volatile WifiHelper instance;
    private final Context mContext;
    private final List<OnNetworkChangeListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    private WifiHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册网络变化广播，重复调用只注册一次
     */
    public void registerBroadCastReceiver(Context context) {
        if (mReceiver != null) return;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
                notifyNetworkState();
            }
        };
        Context ctx = context == null ? mContext : context.getApplicationContext();
        if (ctx == null) ctx = context;
        ctx.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addOnNetworkChangeListener(OnNetworkChangeListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
        }
    }

    public void removeOnNetworkChangeListener(OnNetworkChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private void notifyNetworkState() {
        boolean isConnected = false;
        int type = -1;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            isConnected = info.isConnected();
            type = isConnected ? info.getType() : -1;
        }
        List<OnNetworkChangeListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (OnNetworkChangeListener listener : listeners) {
            listener.onNetworkStateChange(isConnected, type);
        }
    }

    public interface OnNetworkChangeListener {
        void onNetworkStateChange(boolean isConnected, int type);
    }
}
