// Stand-in for the speaker SDK's DeviceAddrManager: the addresses fastConnect() may reconnect to
// (the last connected one and the history), kept in SharedPreferences.
package com.jieli.bluetooth.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddrManager {
    private static final String PREFS = "bt_device_addr";
    private static final String KEY_CACHE = "cache_addr";
    private static final String KEY_HISTORY = "history";
    private static final DeviceAddrManager instance = new DeviceAddrManager();
    private Context context;
    private String cacheAddr;
    private final List<String> history = new ArrayList<>();

    public static DeviceAddrManager getInstance() {
        return instance;
    }

    /**
     * Called by JL_BluetoothManager once it has a context; loads the stored addresses.
     */
    public synchronized void init(Context context) {
        if (this.context != null || context == null) return;
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        SharedPreferences sp = prefs();
        cacheAddr = sp.getString(KEY_CACHE, null);
        String list = sp.getString(KEY_HISTORY, "");
        for (String addr : list.split(",")) {
            if (!addr.isEmpty() && !history.contains(addr)) history.add(addr);
        }
    }

    public synchronized void saveConnectedAddr(String addr) {
        cacheAddr = addr;
        history.remove(addr);
        history.add(addr);
        save();
    }

    /**
     * The address to reconnect to: the cached one, else the latest of the history.
     */
    public synchronized String getReconnectAddr() {
        if (cacheAddr != null) return cacheAddr;
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public synchronized void removeCacheBluetoothDeviceAddr() {
        cacheAddr = null;
        save();
    }

    public synchronized void clearHistoryDeviceList() {
        history.clear();
        save();
    }

    private void save() {
        if (context == null) return;
        StringBuilder sb = new StringBuilder();
        for (String addr : history) {
            if (sb.length() > 0) sb.append(',');
            sb.append(addr);
        }
        prefs().edit().putString(KEY_CACHE, cacheAddr).putString(KEY_HISTORY, sb.toString()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
