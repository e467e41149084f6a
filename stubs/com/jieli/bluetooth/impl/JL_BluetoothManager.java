// Stand-in for the speaker SDK's JL_BluetoothManager: scanning, connecting and the command link,
// all talking to the one SimulatedSpeaker. Every callback and command answer is delivered later
// on the main looper, never inside the call that caused it.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.bluetooth.sim.SpeakerLink;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_BluetoothManager {
    private static final int REPLY_DELAY_MS = 20;
    private static final int CONNECT_DELAY_MS = 300;
    private static final int DISCOVERY_DELAY_MS = 300;
    private static final int RECONNECT_DELAY_MS = 2000;

    private static volatile JL_BluetoothManager instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothOption option = new BluetoothOption();
    private boolean adapterOn = true;
    private boolean scanning;
    private int scanSeq;
    private BluetoothDevice connectedDevice;
    private BluetoothDevice connectingDevice;
    /* lost without disconnect(); reconnected while the option asks for it */
    private BluetoothDevice reconnectDevice;
    private int session;

    private JL_BluetoothManager() {
        SimulatedSpeaker.setHost(new Link());
    }

    /**
     * context may be null once the manager exists.
     */
    public static JL_BluetoothManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JL_BluetoothManager.class) {
                if (instance == null) instance = new JL_BluetoothManager();
            }
        }
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
            DeviceAddrManager.getInstance().init(instance.context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void configure(BluetoothOption option) {
        if (option != null) this.option = option;
    }

    public void registerBluetoothCallback(BluetoothEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BluetoothEventCallback callback) {
        callbacks.remove(callback);
    }

    public void openOrCloseBluetooth(boolean open) {
        // Only an internal flag changes here, so the phone's Bluetooth adapter stays as it is; the
        // SDK instead switches the real adapter on or off.
        adapterOn = open;
        if (!open) {
            stopScan();
            reconnectDevice = null;
            if (connectedDevice != null) SimulatedSpeaker.getInstance().detach();
            dropConnection();
        }
        dispatch(new Event() {
            @Override
            public void on(BluetoothEventCallback cb) {
                // bHasBle is always reported as true in this stub, whatever the phone supports.
                cb.onAdapterStatus(open, true);
            }
        });
    }

    /**
     * Reports the speaker if its advertising matches the scan filter; harmless while scanning.
     */
    public void scan(int timeoutMs) {
        if (!adapterOn || scanning) return;
        scanning = true;
        final int seq = ++scanSeq;
        dispatch(new Event() {
            @Override
            public void on(BluetoothEventCallback cb) {
                cb.onDiscoveryStatus(true, true);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!scanning || seq != scanSeq) return;
                SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
                final BluetoothDevice device = speaker.getDevice();
                String filter = option.getScanFilterData();
                if (device == null || !speaker.isAvailable() || BluetoothUtil.deviceEquals(device, connectedDevice)) return;
                if (filter != null && !filter.isEmpty() && !speaker.getAdvertising().contains(filter)) return;
                dispatch(new Event() {
                    @Override
                    public void on(BluetoothEventCallback cb) {
                        cb.onDiscovery(device);
                    }
                });
            }
        }, DISCOVERY_DELAY_MS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq == scanSeq) stopScan();
            }
        }, timeoutMs);
    }

    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        scanSeq++;
        dispatch(new Event() {
            @Override
            public void on(BluetoothEventCallback cb) {
                cb.onDiscoveryStatus(true, false);
            }
        });
    }

    public void connect(BluetoothDevice device) {
        reconnectDevice = null;
        doConnect(device);
    }

    /**
     * Connects again to the last device, or waits for it while reconnecting is on.
     */
    public void fastConnect() {
        String addr = DeviceAddrManager.getInstance().getReconnectAddr();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (addr == null || adapter == null || connectedDevice != null || connectingDevice != null) return;
        BluetoothDevice device = adapter.getRemoteDevice(addr);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        if (speaker.matches(addr) && speaker.isAvailable()) {
            connect(device);
        } else if (option.isReconnect()) {
            reconnectDevice = device;
        }
    }

    public void disconnect() {
        reconnectDevice = null;
        if (connectingDevice != null) {
            final BluetoothDevice device = connectingDevice;
            connectingDevice = null;
            notifyConnection(device, BluetoothConstant.CONNECT_STATE_FAILED);
        }
        if (connectedDevice != null) {
            SimulatedSpeaker.getInstance().detach();
            dropConnection();
        }
    }

    public void clearHistoryDeviceRecord() {
        reconnectDevice = null;
        DeviceAddrManager.getInstance().clearHistoryDeviceList();
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * The classic address paired with a BLE address and back; null when unknown.
     */
    public String getMappedDeviceAddress(String address) {
        return SimulatedSpeaker.getInstance().mapAddress(address);
    }

    /**
     * Sends a command; the answer (the same object, with status and response set) or an error
     * comes later on the main looper. callback may be null.
     */
    public void sendCommandAsync(final CommandBase cmd, int timeoutMs, final CommandCallback callback) {
        if (cmd == null || connectedDevice == null) {
            final BaseError error = cmd == null
                    ? new BaseError(BluetoothConstant.ERR_COMMAND, BluetoothConstant.SUB_ERR_BAD_COMMAND, "no command")
                    : new BaseError(BluetoothConstant.ERR_COMMAND, BluetoothConstant.SUB_ERR_NOT_CONNECTED, "device not connected");
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onErrCode(error);
                    }
                });
            }
            return;
        }
        final int sent = session;
        if (cmd instanceof CommandWithParamAndResponse) ((CommandWithParamAndResponse) cmd).setResponse(null);
        // timeoutMs is never read in this stub: the answer, or a link-lost error, always comes
        // after REPLY_DELAY_MS. The SDK instead fails the command when the device does not answer
        // within that time.
        handler.postDelayed(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (sent != session || connectedDevice == null || !SimulatedSpeaker.getInstance().isConnected()) {
                    if (callback != null) {
                        callback.onErrCode(new BaseError(BluetoothConstant.ERR_COMMAND, BluetoothConstant.SUB_ERR_LINK_LOST, "link lost"));
                    }
                    return;
                }
                SimulatedSpeaker.getInstance().handleCommand(cmd);
                if (callback != null) callback.onCommandResponse(cmd);
            }
        }, REPLY_DELAY_MS);
    }

    /**
     * Answers a command the device sent (status set by the caller).
     */
    public void sendCommandResponse(final CommandBase cmd) {
        if (cmd == null || connectedDevice == null) return;
        final int sent = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sent == session) SimulatedSpeaker.getInstance().onCommandResponse(cmd);
            }
        });
    }

    public IBluetoothOperation getBluetoothOperation() {
        return new IBluetoothOperation() {
            @Override
            public boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
                // serviceUuid and characteristicUuid are ignored here and nothing goes over the
                // air: the bytes are only handed to the simulated speaker. The SDK instead writes
                // them to that GATT characteristic of the device.
                if (connectedDevice == null || !BluetoothUtil.deviceEquals(device, connectedDevice) || data == null) return false;
                SimulatedSpeaker.getInstance().onRawData(data);
                return true;
            }
        };
    }

    /* -------------------------------------------------------------------------------------- */

    private void doConnect(final BluetoothDevice device) {
        if (device == null || connectingDevice != null) return;
        if (!adapterOn) {
            notifyConnection(device, BluetoothConstant.CONNECT_STATE_FAILED);
            return;
        }
        if (BluetoothUtil.deviceEquals(device, connectedDevice)) {
            notifyConnection(connectedDevice, BluetoothConstant.CONNECT_STATE_CONNECTED);
            return;
        }
        stopScan();
        connectingDevice = device;
        notifyConnection(device, BluetoothConstant.CONNECT_STATE_CONNECTING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectingDevice != device) return;
                connectingDevice = null;
                SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
                if (connectedDevice != null || !speaker.matches(device.getAddress()) || !speaker.acceptConnect()) {
                    notifyConnection(device, BluetoothConstant.CONNECT_STATE_FAILED);
                    return;
                }
                session++;
                reconnectDevice = null;
                connectedDevice = device;
                TargetInfoResponse info = speaker.getTargetInfo();
                DeviceStatusManager.getInstance().updateDeviceInfo(device, info);
                DeviceAddrManager.getInstance().saveConnectedAddr(device.getAddress());
                notifyConnection(device, BluetoothConstant.CONNECT_STATE_CONNECTED);
                if (info.getMandatoryUpgradeFlag() == 1) {
                    dispatch(new Event() {
                        @Override
                        public void on(BluetoothEventCallback cb) {
                            cb.onMandatoryUpgrade();
                        }
                    });
                }
            }
        }, CONNECT_DELAY_MS);
    }

    /**
     * Clears the connected device first, then reports the disconnection.
     */
    private void dropConnection() {
        if (connectedDevice == null) return;
        BluetoothDevice device = connectedDevice;
        connectedDevice = null;
        session++;
        notifyConnection(device, BluetoothConstant.CONNECT_STATE_DISCONNECT);
    }

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            BluetoothDevice device = reconnectDevice;
            if (device == null || connectedDevice != null || !option.isReconnect()) return;
            if (SimulatedSpeaker.getInstance().isAvailable()) doConnect(device);
        }
    };

    private void notifyConnection(final BluetoothDevice device, final int status) {
        dispatch(new Event() {
            @Override
            public void on(BluetoothEventCallback cb) {
                cb.onConnection(device, status);
            }
        });
    }

    private void dispatchOnDevice(final DeviceEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = connectedDevice;
                if (device == null) return;
                for (BluetoothEventCallback cb : callbacks) event.on(cb, device);
            }
        });
    }

    private void dispatch(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothEventCallback cb : callbacks) event.on(cb);
            }
        });
    }

    private interface Event {
        void on(BluetoothEventCallback cb);
    }

    private interface DeviceEvent {
        void on(BluetoothEventCallback cb, BluetoothDevice device);
    }

    private class Link implements SpeakerLink {
        @Override
        public void pushCommand(final CommandBase cmd) {
            dispatchOnDevice(new DeviceEvent() {
                @Override
                public void on(BluetoothEventCallback cb, BluetoothDevice device) {
                    cb.onDeviceCommand(device, cmd);
                }
            });
        }

        @Override
        public void pushVoiceData(final byte[] data) {
            dispatchOnDevice(new DeviceEvent() {
                @Override
                public void on(BluetoothEventCallback cb, BluetoothDevice device) {
                    cb.onDeviceVoiceData(device, data);
                }
            });
        }

        @Override
        public void pushVadEnd() {
            dispatchOnDevice(new DeviceEvent() {
                @Override
                public void on(BluetoothEventCallback cb, BluetoothDevice device) {
                    cb.onDeviceVadEnd(device);
                }
            });
        }

        @Override
        public void linkLost() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothDevice device = connectedDevice;
                    if (device == null) return;
                    dropConnection();
                    if (option.isReconnect()) {
                        reconnectDevice = device;
                        handler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
                    }
                }
            });
        }

        @Override
        public void availableAgain() {
            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
        }
    }
}
