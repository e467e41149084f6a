// Stand-in for the speaker SDK's protocol constants: function codes, attribute types (with their
// byte layouts), play modes and the operations of FunctionCmd. Multi-byte numbers are big-endian.
package com.jieli.bluetooth.constant;

public class AttrAndFunCode {
    /* functions; bit (1 << function) of the function mask tells whether the device has it */
    public static final byte FUN_BT = 0;
    public static final byte FUN_MUSIC = 1;
    public static final byte FUN_RTC = 2;
    public static final byte FUN_AUX = 3;
    public static final byte FUN_FM = 4;
    /* attributes that belong to no function */
    public static final byte FUN_PUBLIC = (byte) 0xFF;

    /* attribute types; a GetSysInfoCmd mask asks for attribute t with bit (1 << t) */
    public static final byte ATTR_PUBLIC_BATTERY = 0;      // [percent]
    public static final byte ATTR_PUBLIC_VOLUME = 1;       // [volume, max] (set: [volume])
    public static final byte ATTR_PUBLIC_FUNCTION = 2;     // [function]
    public static final byte ATTR_PUBLIC_EQ = 3;           // [mode, 10 gains]
    public static final byte ATTR_PUBLIC_FILE_FORMAT = 4;  // ASCII, e.g. "MP3,WMA,WAV"
    public static final byte ATTR_PUBLIC_STORAGE = 6;      // n x [index, type, handler(4), nameLen, name UTF-8]

    public static final byte ATTR_MUSIC_STATUS = 0;        // [play, current ms(4), total ms(4), storage index]
    public static final byte ATTR_MUSIC_NAME = 1;          // [cluster(4), name UTF-8]
    public static final byte ATTR_MUSIC_PLAY_MODE = 2;     // [play mode]

    public static final byte ATTR_RTC_ALARM = 0;           // n x [index, hour, min, repeat, open, nameLen, name GBK]
    public static final byte ATTR_RTC_ALARM_RING = 1;      // pushed: the ringing alarms, same layout
    public static final byte ATTR_RTC_ALARM_STOP = 2;      // pushed: ringing stopped, no data
    public static final byte ATTR_RTC_ALARM_DELETE = 3;    // [index]
    public static final byte ATTR_RTC_TIME = 4;            // [year(2), month 1-12, day, hour, min, sec]

    public static final byte ATTR_AUX_STATUS = 0;          // [play]

    public static final byte ATTR_FM_STATUS = 0;           // [play, channel index (-1 none), freq x10 (2), band]
    public static final byte ATTR_FM_CHANNELS = 1;         // n x [index, freq x10 (2)]

    /* play modes of the device music player */
    public static final byte PLAY_MODE_SEQUENCE = 0;
    public static final byte PLAY_MODE_ONE_LOOP = 1;
    public static final byte PLAY_MODE_ALL_LOOP = 2;
    public static final byte PLAY_MODE_ALL_RANDOM = 3;
    public static final byte PLAY_MODE_FOLDER_LOOP = 4;
    public static final byte PLAY_MODE_DEVICE_LOOP = 5;

    /* FunctionCmd operations; OP_SWITCH makes the function the current one */
    public static final byte OP_SWITCH = 0;
    public static final byte OP_PLAY_OR_PAUSE = 1;            // music, AUX, FM
    public static final byte OP_MUSIC_PREV = 2;
    public static final byte OP_MUSIC_NEXT = 3;
    public static final byte OP_MUSIC_NEXT_PLAY_MODE = 4;
    public static final byte OP_MUSIC_FAST_FORWARD = 5;       // [seconds(2)]
    public static final byte OP_MUSIC_RETREAT = 6;            // [seconds(2)]
    public static final byte OP_MUSIC_PLAY_FILE = 7;          // [handler(4), cluster(4)]
    public static final byte OP_MUSIC_READ_LRC = 8;           // reply: lyrics of the current track, UTF-8
    public static final byte OP_FM_PREV_FREQ = 2;
    public static final byte OP_FM_NEXT_FREQ = 3;
    public static final byte OP_FM_PREV_CHANNEL = 4;
    public static final byte OP_FM_NEXT_CHANNEL = 5;
    public static final byte OP_FM_SELECT_CHANNEL = 6;        // [index]
    public static final byte OP_FM_SELECT_FREQ = 7;           // [freq x10 (2)]
    public static final byte OP_FM_SCAN = 8;                  // [0 all, 1 forward, 2 backward, 3 stop]
    public static final byte OP_RTC_STOP_ALARM = 1;
    public static final byte OP_RESTORE = 1;                  // the ops below go with FUN_PUBLIC
    public static final byte OP_RESTORE_MODE = 2;
    public static final byte OP_RESTORE_PLAY = 3;
    public static final byte OP_RESTORE_PAUSE = 4;
    public static final byte OP_RESTORE_PREV = 5;
    public static final byte OP_RESTORE_NEXT = 6;
    public static final byte OP_PUSH_START_TTS = 7;
    public static final byte OP_PHONE_CALL = 8;               // [number ASCII]
    public static final byte OP_OTA_START = 9;
    public static final byte OP_OTA_STATUS = 10;              // reply: [progress 0-100]; failed: status 1, [error]
    public static final byte OP_OTA_CANCEL = 11;
}
