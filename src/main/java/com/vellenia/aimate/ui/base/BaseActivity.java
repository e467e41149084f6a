/*
 * Base screen for the app: it turns on an immersive status bar when created and, from onResume
 * until onStop, listens to the shared BluetoothClient for device events. The listener closes most
 * pages when the device link drops or fails to connect. It turns the payload of each custom device
 * command into a hex string and passes it to custemData, which subclasses override. Subclasses can
 * call switchMode to send a mode-change command without waiting for a reply.
 */
package com.vellenia.aimate.ui.base;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;
import com.jieli.component.utils.SystemUtil;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.vellenia.aimate.eq.StringHexUtils;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.btmate.BtMateMainActivity;

public class BaseActivity extends Jl_BaseActivity {
    /**
     * Taken from the runtime class, so a subclass such as MainActivity gets "MainActivity" as its
     * tag.
     */
    protected String tag = getClass().getSimpleName();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        SystemUtil.setImmersiveStateBar(this.getWindow(), false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume and unregistering in onStop means a stopped page gets no
        // device events and cannot finish itself or receive data in the background.
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BluetoothClient.getInstance().unregisterEventListener(callback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*切换模式*/
    protected void switchMode(byte data) {
        // The data byte is packed into a mode-switch command and sent asynchronously, and the
        // caller gets no result back.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchModeCmd(data), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                command.getStatus();
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }


    /*连接状态为1或2时关闭当前页面（主页、连接页、关于页等除外）*/
    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // A disconnect or a failed connection finishes every page except the home, connect,
            // BtMate main and about pages, which stay open.
            if (status == BluetoothConstant.CONNECT_STATE_DISCONNECT || status == BluetoothConstant.CONNECT_STATE_FAILED) {
                // instanceof checks the runtime class, so subclasses of these four pages also stay
                // open.
                if (!(BaseActivity.this instanceof MainActivity)
                        && !(BaseActivity.this instanceof BluetoothConnectActivity)
                        && !(BaseActivity.this instanceof BtMateMainActivity)
                        && !(BaseActivity.this instanceof AboutActivity)) {
                    BaseActivity.this.finish();
                }
            }
        }

        /**
         * 扫描 监听
         * @param device                目标设备
         */
        @Override
        public void onDiscovery(BluetoothDevice device) {
            super.onDiscovery(device);
            Logcat.e("sen 1 ", "onDiscovery =" + device.getName());
        }

        /*接收到的设备数据*/
        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            // A null command is ignored here.
            if (command == null) return;
            int opCode = command.getId();
            // Only commands whose id matches CustomCmd are handled, which makes the cast below
            // match the command's id; all other commands are dropped.
            if (opCode == CustomCmd.ID) {
                String hexData = StringHexUtils.Bytes2HexString(((CustomCmd) command).getParam().getData());
                Log.d("send 2", hexData);
                custemData(hexData);
            }
        }
    };

    /**
     * Does nothing by default; a subclass overrides it to receive each custom command's payload as
     * a hex string.
     */
    public void custemData(String data){}
}
