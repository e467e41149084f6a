// Stand-in part: the side of JL_BluetoothManager the simulated speaker talks to.
package com.jieli.bluetooth.sim;

import com.jieli.bluetooth.bean.base.CommandBase;

public interface SpeakerLink {

    /**
     * A command sent by the device (reaches onDeviceCommand).
     */
    void pushCommand(CommandBase cmd);

    void pushVoiceData(byte[] data);

    void pushVadEnd();

    /**
     * The device dropped the link by itself.
     */
    void linkLost();

    /**
     * The device can be reached again (back in range, rebooted).
     */
    void availableAgain();
}
