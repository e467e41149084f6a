// Stand-in for the speaker SDK's BluetoothConstant: GATT uuids, connection states and error codes.
package com.jieli.bluetooth.constant;

import java.util.UUID;

public class BluetoothConstant {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");

    /* onConnection states */
    public static final int CONNECT_STATE_CONNECTED = 0;
    public static final int CONNECT_STATE_FAILED = 1;
    public static final int CONNECT_STATE_DISCONNECT = 2;
    public static final int CONNECT_STATE_CONNECTING = 3;

    /* BaseError codes */
    public static final int ERR_COMMAND = 1;
    public static final int ERR_OTA = 2;
    public static final int SUB_ERR_NOT_CONNECTED = 0x1001;
    public static final int SUB_ERR_LINK_LOST = 0x1002;
    public static final int SUB_ERR_BAD_COMMAND = 0x1003;
    public static final int SUB_ERR_OTA_FAILED = 0x4001;
    /* the device must be reconnected (e.g. the link dropped during an upgrade) */
    public static final int SUB_ERR_RECONNECT = 0xFF01;
}
