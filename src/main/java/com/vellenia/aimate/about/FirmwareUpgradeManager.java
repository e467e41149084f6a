/*
 * Drives a device firmware upgrade around the upgrading flag: startOTA sends the start command,
 * then a poll task asks the device for progress 500 ms after each reply until it reports 100 or an
 * error. Command errors, failed replies and the link listener call fail, which runs finish and
 * then onError; finish clears the flag, records the stop time, stops polling and unregisters the
 * listener. Each late reply checks upgrading first, so nothing is reported after a run ends.
 * getTotalTime measures the run on the elapsed-realtime clock.
 */
package com.vellenia.aimate.about;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;

/**
 * Runs the firmware upgrade of the connected device: starts it, polls its progress and reports
 * through IUpgradeCallback on the main thread. A link lost during the upgrade is reported as an
 * error with sub code 0xFF01 (65281, reconnect needed).
 */
public class FirmwareUpgradeManager implements IUpgradeManager {
    /**
     * Gap between one status reply and the next status request, so polls never overlap.
     */
    private static final int POLL_INTERVAL_MS = 500;
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile FirmwareUpgradeManager instance;

    /**
     * Main-looper handler that carries the not-connected error and the poll task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUpgradeCallback callback;
    /**
     * True from the start request until finish; every reply handler checks it so that nothing is
     * reported after a run ends.
     */
    private boolean upgrading;
    /**
     * elapsedRealtime marks; a startTime of 0 means never started and a stopTime of 0 means not
     * stopped yet.
     */
    private long startTime;
    private long stopTime;

    public static FirmwareUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (FirmwareUpgradeManager.class) {
                if (instance == null) instance = new FirmwareUpgradeManager();
            }
        }
        return instance;
    }

    private FirmwareUpgradeManager() {
    }

    @Override
    public void configure() {
    }

    @Override
    public void startOTA(IUpgradeCallback callback) {
        // A second start during a run is ignored and the first callback stays in place.
        if (upgrading) return;
        this.callback = callback;
        if (!BluetoothClient.getInstance().isConnected()) {
            // The error is posted, not delivered directly, so the caller sees it after startOTA
            // returns; upgrading stays false.
            final IUpgradeCallback cb = callback;
            handler.post(() -> {
                if (cb != null) cb.onError(new BaseError(BluetoothConstant.ERR_OTA, BluetoothConstant.SUB_ERR_NOT_CONNECTED, "device not connected"));
            });
            return;
        }
        // Set before sending so that the response handlers accept the reply.
        upgrading = true;
        resetTotalTime();
        // Registered before the start command, so a disconnect while waiting for the reply already
        // fails the run.
        BluetoothClient.getInstance().registerEventListener(linkListener);
        send(AttrAndFunCode.OP_OTA_START, new CommandCallback<CommandBase>() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                // A cancel, release or failure before the reply turns the reply into a no-op.
                if (!upgrading) return;
                // A non-zero status means the device refused; it is reported as SUB_ERR_OTA_FAILED
                // with the status in the message.
                if (cmd.getStatus() != 0) {
                    fail(new BaseError(BluetoothConstant.ERR_OTA, BluetoothConstant.SUB_ERR_OTA_FAILED, "upgrade refused, status " + cmd.getStatus()));
                    return;
                }
                if (FirmwareUpgradeManager.this.callback != null) FirmwareUpgradeManager.this.callback.onStartOTA();
                // The first status request goes out one interval after the device accepts.
                handler.postDelayed(pollTask, POLL_INTERVAL_MS);
            }

            @Override
            public void onErrCode(BaseError error) {
                if (upgrading) fail(error);
            }
        });
    }

    @Override
    public void cancelOTA() {
        if (!upgrading) return;
        // finish runs first so that late poll replies are dropped; no reply to the cancel command
        // is awaited.
        finish();
        send(AttrAndFunCode.OP_OTA_CANCEL, null);
        if (callback != null) callback.onCancelOTA();
    }

    @Override
    public void release() {
        // Stops a running upgrade without sending cancel or calling onCancelOTA; clearing the
        // callback silences any later event.
        if (upgrading) finish();
        callback = null;
    }

    /**
     * Seconds since the upgrade started (up to its end).
     */
    public long getTotalTime() {
        // 0 before the first start.
        if (startTime == 0) return 0;
        // Measures up to now while running or while no stop time is set, otherwise up to stopTime.
        // E.g. a start at 10000 ms and a stop at 73500 ms give 63 s, since integer division drops
        // the remainder.
        long end = upgrading || stopTime == 0 ? SystemClock.elapsedRealtime() : stopTime;
        return (end - startTime) / 1000;
    }

    public void resetTotalTime() {
        // startOTA calls this too, so each run is timed from its start request.
        startTime = SystemClock.elapsedRealtime();
        stopTime = 0;
    }

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // finish removes a queued poll; this check covers a poll that was already dispatched.
            if (!upgrading) return;
            send(AttrAndFunCode.OP_OTA_STATUS, new CommandCallback<FunctionCmd>() {
                @Override
                public void onCommandResponse(FunctionCmd cmd) {
                    if (!upgrading) return;
                    byte[] raw = cmd.getResponse() == null ? null : cmd.getResponse().getRawData();
                    // A failed status or a reply with no data ends the run; the message carries
                    // raw[0] when present, otherwise the status.
                    if (cmd.getStatus() != 0 || raw == null || raw.length < 1) {
                        fail(new BaseError(BluetoothConstant.ERR_OTA, BluetoothConstant.SUB_ERR_OTA_FAILED,
                                "upgrade failed, error " + (raw == null || raw.length < 1 ? cmd.getStatus() : raw[0])));
                        return;
                    }
                    // Read unsigned, so byte 0xC8 gives 200 rather than -56 and counts as done.
                    int progress = raw[0] & 0xFF;
                    // Any value of 100 or more ends the run as a success.
                    if (progress >= 100) {
                        finish();
                        if (callback != null) callback.onStopOTA();
                    } else {
                        if (callback != null) callback.onProgress(progress);
                        // The next poll is scheduled only after this reply, so at most one status
                        // request is in flight.
                        handler.postDelayed(pollTask, POLL_INTERVAL_MS);
                    }
                }

                @Override
                public void onErrCode(BaseError error) {
                    if (upgrading) fail(error);
                }
            });
        }
    };

    private final BluetoothEventCallbackImpl linkListener = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Only a disconnect during a run matters; other states, and events after finish, are
            // ignored.
            if (upgrading && status == BluetoothConstant.CONNECT_STATE_DISCONNECT) {
                fail(new BaseError(BluetoothConstant.ERR_OTA, BluetoothConstant.SUB_ERR_RECONNECT, "device disconnected, reconnect it"));
            }
        }
    };

    private void fail(BaseError error) {
        // finish comes before onError, so the callback can start a new upgrade from inside
        // onError.
        finish();
        if (callback != null) callback.onError(error);
    }

    private void finish() {
        upgrading = false;
        stopTime = SystemClock.elapsedRealtime();
        // Drops a queued poll so that no further status request is sent.
        handler.removeCallbacks(pollTask);
        BluetoothClient.getInstance().unregisterEventListener(linkListener);
    }

    private void send(byte op, CommandCallback callback) {
        // Each OTA command is a public function command carrying only the op code, with no
        // payload.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFunctionCmd(AttrAndFunCode.FUN_PUBLIC, op, null), callback);
    }
}
