/*
 * Builds a hex-text command frame for the device. The frame is a fixed AAA2 header, a tag, a
 * marker, 28 hex digits of content, an FF end mark and a CRC-8 over all of these. Callers
 * construct it with a tag and marker, call setContentStr, then call getSendCmd, whose string
 * EqFragment.sendCmdToDevice turns into bytes.
 */
package com.vellenia.aimate.eq;

public class SendData {

    private String topString = "AAA2";
    private String tagString;
    private String markerBit;
    private String contentStr;
    private String endString = "FF";

    /**
     * The CRC covers the whole frame so far, including FF, and is appended last. For example, A1,
     * F1 and content 00 give AAA2A1F1, then 28 zeros, FF and two CRC digits: 40 digits, or 20
     * bytes.
     */
    public String getSendCmd() {
        StringBuffer stringBuffer = new StringBuffer(topString);
        stringBuffer.append(tagString);
        stringBuffer.append(markerBit);
        stringBuffer.append(contentStr);
        stringBuffer.append(endString);
        String crcString = CRC8(StringHexUtils.hexStr2Bytes(stringBuffer.toString()));
        stringBuffer.append(crcString);

        return stringBuffer.toString();
    }

    public SendData(String tagString, String markerBit) {
        this.tagString = tagString;
        this.markerBit = markerBit;
    }

    /**
     * Pads with trailing zeros to 28 digits (14 bytes), and longer content is kept as it is,
     * making the frame longer. len is read before the loop because contentStr grows inside it.
     */
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
        int len = this.contentStr.length();
        if (this.contentStr.length() < 28) {
            for (int i = 0; i < 28 - len; i++) {
                this.contentStr = this.contentStr + "0";
            }
        }
    }



    // Reflected CRC-8 with polynomial 0x8C, returned as two hex digits
    private String CRC8(byte[] data) {
        int crc = 0x00;
        int polynomial = 0x8c;
        for (int index = 0; index < data.length; index++) {
            // Masking with 0xff turns a negative byte into the range 0 to 255 before the XOR.
            crc ^= data[index] & 0xff;
            for (int i = 0; i < 8; i++) {
                // If the low bit is set, shift right and XOR the polynomial; otherwise just shift.
                // Either way crc stays within 0 to 255.
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc >>= 1;
                }
            }
        }
        String crcHex = "";

        String hex = StringHexUtils.ten2Sixteen(crc);
        // A one-character result gets a leading 0, so the CRC adds exactly two characters to the
        // frame.
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        crcHex = crcHex + hex;

        return crcHex;
    }
}
