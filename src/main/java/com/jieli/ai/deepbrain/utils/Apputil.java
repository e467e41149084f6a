/*
 * Static helpers that read an application meta-data value from the manifest and build device
 * identifiers. Two of them prefix the Android ID and force the result to exactly 16 characters;
 * the third returns the telephony device ID.
 */
package com.jieli.ai.deepbrain.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Apputil {
    private static String tag = "com.jieli.deepbrain.utils.Apputil";

    /**
     * 获取在AndroidMainfest.xml中设置Application的<meta-data/>标签内容
     *
     * @param context
     * @param key     在AndroidMainfest.xml中设置的键值
     * @return AndroidMainfest.xml 中设置字符串的值
     */
    public static String getMetaData(Context context, String key) {
        // A null context throws a RuntimeException instead of returning a value.
        if (context == null) {
            throw new RuntimeException("请先将SpeechAiManager初始化");
        }
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        Bundle bundle = ai.metaData;
        // Bundle.getString returns null when the key is not in the meta-data.
        return bundle.getString(key);
    }

    /**
     * 获取移动设备的唯一标识uid
     *
     * @param context
     * @return 16位的uid
     */
    public static String getUid(Context context) {
        if (context == null) {
            throw new RuntimeException("获取uid失败，context为空");
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = "ai" + deviceId;
        // Longer strings are cut to 16 characters and shorter ones are padded. With ANDROID_ID
        // "abc", "aiabc" is doubled to "aiabcaiabc", the digit string is added, and the result is
        // cut to "aiabcaiabc123456". A null ID gives "ainull", which becomes "ainullainull1234".
        uid = uid.length() > 16 ? uid.substring(0, 16) : (uid + uid + "123456789123456789").substring(0, 16);
        return uid;
    }

    /**
     * 获取移动设备的唯一标识deviceid
     *
     * @param context
     * @return 16位的deviceid
     */
    public static String getDeviceid(Context context) {
        if (context == null) {
            throw new RuntimeException("获取uid失败，context为空");
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = "de" + deviceId;
        // Same 16-character rule as getUid, with the prefix "de", so the two IDs differ for the
        // same device.
        uid = uid.length() > 16 ? uid.substring(0, 16) : (uid + uid + "123456789123456789").substring(0, 16);
        return uid;
    }

    /**
     * 获取设备IMEI
     *
     * @param context
     */
    public static String getIMEI(Context context) {
        // TelephonyManager.getDeviceId needs the phone-state permission, or it throws a
        // SecurityException.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
