/*
 * Models one device alarm and converts it to and from the bytes of the RTC alarm attribute.
 * toAttrbean writes six header bytes (index, hour, minute, repeat mask, on flag, name length)
 * followed by the name in GBK. fromAttrBean walks a buffer of such records back into beans.
 * getRepeatDescription turns the repeat mask into Chinese text for display.
 */
package com.vellenia.aimate.alarm;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.constant.AttrAndFunCode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One alarm of the device. Plain fields, so it travels as JSON between the list and edit screens.
 * repeatMode: 0 once, bit 0 every day, bits 1..7 Monday..Sunday (62 = weekdays).
 */
public class AlarmBean {
    /**
     * Names are encoded and decoded in GBK.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * WEEKS[i] matches repeat bit i + 1.
     */
    private static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private byte index;
    private String name;
    private byte hour;
    private byte min;
    private byte repeatMode;
    /**
     * A new alarm starts switched on.
     */
    private boolean open = true;

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMin() {
        return min;
    }

    public void setMin(byte min) {
        this.min = min;
    }

    public byte getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(byte repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * 只响一次, 每天, 工作日, or the chosen days such as "周一 周三".
     */
    public static String getRepeatDescription(AlarmBean bean) {
        // Masked to 0..255 so that bit 7 (Sunday) does not make the value negative.
        int mode = bean.getRepeatMode() & 0xFF;
        if (mode == 0) {
            return "只响一次";
        }
        // Bit 0, or all seven day bits (0xFE = 254), reads as every day.
        if ((mode & 1) == 1 || (mode & 0xFE) == 0xFE) {
            return "每天";
        }
        // 62 = 0b0111110: bits 1 to 5, Monday to Friday only.
        if (mode == 62) {
            return "工作日";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < WEEKS.length; i++) {
            // E.g. mode 10 = 0b1010: bits 1 and 3 give "周一 周三".
            if ((mode >> (i + 1) & 0x01) == 0x01) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(WEEKS[i]);
            }
        }
        return sb.toString();
    }

    /**
     * The RTC attribute for the set alarm command: [index, hour, min, repeat, open, nameLen, name
     * GBK]; for the delete command only [index].
     */
    public static AttrBean toAttrbean(AlarmBean bean, boolean forDelete) {
        if (forDelete) {
            return new AttrBean(AttrAndFunCode.ATTR_RTC_ALARM_DELETE, new byte[]{bean.getIndex()});
        }
        // A null name is sent with length 0.
        byte[] name = bean.getName() == null ? new byte[0] : bean.getName().getBytes(GBK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bean.getIndex());
        out.write(bean.getHour());
        out.write(bean.getMin());
        out.write(bean.getRepeatMode());
        out.write(bean.isOpen() ? 1 : 0);
        // Length in GBK bytes, not characters: "闹钟" counts as 4.
        out.write(name.length);
        out.write(name, 0, name.length);
        return new AttrBean(AttrAndFunCode.ATTR_RTC_ALARM, out.toByteArray());
    }

    /**
     * The alarms held in an RTC alarm attribute (same layout as toAttrbean, one after another).
     */
    public static List<AlarmBean> fromAttrBean(AttrBean attr) {
        List<AlarmBean> list = new ArrayList<>();
        // A null payload yields an empty list.
        byte[] d = attr.getAttrData() == null ? new byte[0] : attr.getAttrData();
        int i = 0;
        // Each record needs its full 6-byte header; shorter trailing bytes are ignored.
        while (i + 6 <= d.length) {
            AlarmBean bean = new AlarmBean();
            bean.setIndex(d[i]);
            bean.setHour(d[i + 1]);
            bean.setMin(d[i + 2]);
            bean.setRepeatMode(d[i + 3]);
            bean.setOpen(d[i + 4] != 0);
            // The length byte is read unsigned and clamped to what remains, so a cut-off last name
            // is shortened: length 10 with 4 bytes left reads 4.
            int len = Math.min(d[i + 5] & 0xFF, d.length - i - 6);
            bean.setName(new String(d, i + 6, len, GBK));
            list.add(bean);
            // Advances by the bytes actually read, so a clamped record ends the loop.
            i += 6 + len;
        }
        return list;
    }

    @Override
    public String toString() {
        return "AlarmBean{" +
                "index=" + index +
                ", name='" + name + '\'' +
                ", hour=" + hour +
                ", min=" + min +
                ", repeatMode=" + repeatMode +
                ", open=" + open +
                '}';
    }
}
