// Stand-in for the speaker SDK's CommandBuilder: builds the commands the app sends. Queries are
// GetSysInfoCmd; settings are SetSysInfoCmd; controls are FunctionCmd (see AttrAndFunCode).
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.SendPathDataCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.FunctionParam;
import com.jieli.bluetooth.bean.parameter.GetSysInfoParam;
import com.jieli.bluetooth.bean.parameter.PathDataParam;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.filebrowse.bean.PathData;

import java.util.Calendar;
import java.util.Collections;

import static com.jieli.bluetooth.constant.AttrAndFunCode.*;

/**
 * Static factories wrap a function code, an attribute or operation code and optional payload bytes
 * into command objects. Queries become GetSysInfoCmd, whose mask has bit (1 << attribute) set for
 * each requested attribute. Settings become SetSysInfoCmd holding exactly one AttrBean, and
 * controls become FunctionCmd. Multi-byte numbers go high byte first, so
 * buildFmSelectFreqCmd(98.5f) rounds to 985 and sends 0x03, 0xD9. The EQ payload is always 11
 * bytes: the mode, then up to ten values, zero-filled when fewer or null.
 */
public class CommandBuilder {

    /* ---------- queries ---------- */

    public static GetSysInfoCmd buildGetSysInfoCmd(byte function, int mask) {
        return new GetSysInfoCmd(new GetSysInfoParam(function, mask));
    }

    /**
     * Every public attribute.
     */
    public static GetSysInfoCmd buildGetPublicSysInfoCmd() {
        return buildGetPublicSysInfoCmd((1 << ATTR_PUBLIC_BATTERY) | (1 << ATTR_PUBLIC_VOLUME) | (1 << ATTR_PUBLIC_FUNCTION)
                | (1 << ATTR_PUBLIC_EQ) | (1 << ATTR_PUBLIC_FILE_FORMAT) | (1 << ATTR_PUBLIC_STORAGE));
    }

    public static GetSysInfoCmd buildGetPublicSysInfoCmd(int mask) {
        return buildGetSysInfoCmd(FUN_PUBLIC, mask);
    }

    public static GetSysInfoCmd buildGetEqValueCmd() {
        return buildGetPublicSysInfoCmd(1 << ATTR_PUBLIC_EQ);
    }

    public static GetSysInfoCmd buildGetBrowseFileTypeCmd() {
        return buildGetPublicSysInfoCmd(1 << ATTR_PUBLIC_FILE_FORMAT);
    }

    public static GetSysInfoCmd buildGetMusicSysInfoCmd(int mask) {
        return buildGetSysInfoCmd(FUN_MUSIC, mask);
    }

    public static GetSysInfoCmd buildGetMusicStatusInfoCmd() {
        return buildGetSysInfoCmd(FUN_MUSIC, 1 << ATTR_MUSIC_STATUS);
    }

    public static GetSysInfoCmd buildGetAuxPlayStatueCmd() {
        return buildGetSysInfoCmd(FUN_AUX, 1 << ATTR_AUX_STATUS);
    }

    public static GetSysInfoCmd buildGetFmSysInfoCmd(byte mask) {
        return buildGetSysInfoCmd(FUN_FM, mask & 0xFF);
    }

    public static GetSysInfoCmd buildGetAlarmCmd() {
        return buildGetSysInfoCmd(FUN_RTC, 1 << ATTR_RTC_ALARM);
    }

    /* ---------- settings ---------- */

    public static CommandBase buildSetVolumeCmd(int volume) {
        return buildSetSysInfoCmd(FUN_PUBLIC, new AttrBean(ATTR_PUBLIC_VOLUME, new byte[]{(byte) volume}));
    }

    /**
     * mode 0 normal, 1 pop, 2 rock, 3 jazz, 4 classic, 5 country, 6 custom (uses the values).
     */
    public static CommandBase buildSetEqValueCmd(byte mode, byte[] values) {
        byte[] data = new byte[11];
        data[0] = mode;
        if (values != null) System.arraycopy(values, 0, data, 1, Math.min(10, values.length));
        return buildSetSysInfoCmd(FUN_PUBLIC, new AttrBean(ATTR_PUBLIC_EQ, data));
    }

    /**
     * Adds or changes the alarm with the index in the attribute.
     */
    public static CommandBase buildSetAlarmCmd(AttrBean alarm) {
        return buildSetSysInfoCmd(FUN_RTC, alarm);
    }

    public static CommandBase buildDelAlarmCmd(AttrBean alarm) {
        return buildSetSysInfoCmd(FUN_RTC, alarm);
    }

    /**
     * Sets the device clock to the phone's time.
     */
    public static CommandBase buildSyncTimeCmd() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        byte[] data = {(byte) (year >> 8), (byte) year, (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
        return buildSetSysInfoCmd(FUN_RTC, new AttrBean(ATTR_RTC_TIME, data));
    }

    private static CommandBase buildSetSysInfoCmd(byte function, AttrBean attr) {
        return new SetSysInfoCmd(new SysInfoParam(function, Collections.singletonList(attr)));
    }

    /* ---------- controls ---------- */

    public static CommandBase buildFunctionCmd(byte function, byte op, byte[] extra) {
        return new FunctionCmd(new FunctionParam(function, op, extra));
    }

    public static CommandBase buildSwitchModeCmd(byte function) {
        return buildFunctionCmd(function, OP_SWITCH, null);
    }

    public static CommandBase buildSwitchAuxModeCmd() {
        return buildSwitchModeCmd(FUN_AUX);
    }

    public static CommandBase buildSwitchFMModeCmd() {
        return buildSwitchModeCmd(FUN_FM);
    }

    public static CommandBase buildPlayOrPauseCmd() {
        return buildFunctionCmd(FUN_MUSIC, OP_PLAY_OR_PAUSE, null);
    }

    public static CommandBase buildPlayPrevCmd() {
        return buildFunctionCmd(FUN_MUSIC, OP_MUSIC_PREV, null);
    }

    public static CommandBase buildPlayNextCmd() {
        return buildFunctionCmd(FUN_MUSIC, OP_MUSIC_NEXT, null);
    }

    public static CommandBase buildNextPlaymodeCmd() {
        return buildFunctionCmd(FUN_MUSIC, OP_MUSIC_NEXT_PLAY_MODE, null);
    }

    public static CommandBase buildFastForwardCmd(short seconds) {
        return buildFunctionCmd(FUN_MUSIC, OP_MUSIC_FAST_FORWARD, new byte[]{(byte) (seconds >> 8), (byte) seconds});
    }

    public static CommandBase buildRetreatQuicklyCmd(short seconds) {
        return buildFunctionCmd(FUN_MUSIC, OP_MUSIC_RETREAT, new byte[]{(byte) (seconds >> 8), (byte) seconds});
    }

    public static CommandBase buildAuxPlayOrPauseCmd() {
        return buildFunctionCmd(FUN_AUX, OP_PLAY_OR_PAUSE, null);
    }

    public static CommandBase buildFmPlayOrPauseCmd() {
        return buildFunctionCmd(FUN_FM, OP_PLAY_OR_PAUSE, null);
    }

    public static CommandBase buildFmPrevFreqCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_PREV_FREQ, null);
    }

    public static CommandBase buildFmNextFreqCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_NEXT_FREQ, null);
    }

    public static CommandBase buildFmPrevChannelCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_PREV_CHANNEL, null);
    }

    public static CommandBase buildFmNextChannelCmd() {
        return buildFunctionCmd(FUN_FM, OP_FM_NEXT_CHANNEL, null);
    }

    public static CommandBase buildFmSelChannelCmd(byte index) {
        return buildFunctionCmd(FUN_FM, OP_FM_SELECT_CHANNEL, new byte[]{index});
    }

    /**
     * freq in MHz, e.g. 98.5.
     */
    public static CommandBase buildFmSelectFreqCmd(float freq) {
        int f = Math.round(freq * 10);
        return buildFunctionCmd(FUN_FM, OP_FM_SELECT_FREQ, new byte[]{(byte) (f >> 8), (byte) f});
    }

    /**
     * 0 scan the whole band, 1 forward, 2 backward, 3 stop.
     */
    public static CommandBase buildFmScanCmd(byte mode) {
        return buildFunctionCmd(FUN_FM, OP_FM_SCAN, new byte[]{mode});
    }

    public static CommandBase buildStopAlarmCmd() {
        return buildFunctionCmd(FUN_RTC, OP_RTC_STOP_ALARM, null);
    }

    /* after a voice session: back to the state before it */

    public static CommandBase buildRestoreCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_RESTORE, null);
    }

    public static CommandBase buildRestoreModeCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_RESTORE_MODE, null);
    }

    public static CommandBase buildRestorePlayCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_RESTORE_PLAY, null);
    }

    public static CommandBase buildRestorePauseCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_RESTORE_PAUSE, null);
    }

    public static CommandBase buildRestorePlayPrevCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_RESTORE_PREV, null);
    }

    public static CommandBase buildRestorePlayNextCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_RESTORE_NEXT, null);
    }

    public static CommandBase buildPushStartTtsCmd() {
        return buildFunctionCmd(FUN_PUBLIC, OP_PUSH_START_TTS, null);
    }

    public static CommandBase buildPhoneCallCmd(String number) {
        return buildFunctionCmd(FUN_PUBLIC, OP_PHONE_CALL, number == null ? null : number.getBytes());
    }

    /* ---------- other ---------- */

    public static CommandBase buildSendPathDataCmd(PathData pathData) {
        return new SendPathDataCmd(new PathDataParam(pathData));
    }

    public static CustomCmd buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data));
    }
}
