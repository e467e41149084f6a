/*
 * Static helpers shared by the speech-AI code. They cover null checks that throw
 * NullPointerException, a process-wide Context holder, turning JL_Music lists into a JL_Album, and
 * keyword parsing of recognized speech into a navigation request or a call target. judgeNavigation
 * and judgeCallPhone find fixed Chinese keywords with contains/indexOf, cut out the text before or
 * after them, and pass it through a private cleanup step that strips filler characters. isEmpty is
 * the null-or-zero-length test all the parsers use. getMetaData reads a value from the
 * application's manifest meta-data and throws when the key has no value.
 */
package com.jieli.jlAI.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.NavigationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 便捷方法工具类
 */
public class CommonUtil {

    /**
     * Set only through setMainContext, so getContext returns null until that method has run; being
     * static, it keeps the passed Context for the life of the process.
     */
    private static Context mContext;

    /**
     * 效验传参
     */
    public static <T> T checkNotNull(T reference) {
        // Returning the reference lets callers check and assign in one expression, as
        // setMainContext does.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Same check, but the exception carries errorMessage so the failing argument can be
     * identified.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Stops at the first null argument; the exception has no message, so it does not say which
     * position was null.
     */
    public static void checkAllNotNull(Object... references) {
        for (Object object : references) {
            if (object == null) {
                throw new NullPointerException();
            }
        }
    }

    /***
     * 设置主要的context
     */
    public static void setMainContext(@NonNull Context context) {
        // A null context throws here, so this method can never reset mContext to null.
        mContext = checkNotNull(context);
    }

    /**
     * 获得全局context
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 将音乐列表转换为专辑
     */
    public static JL_Album covertFromJLMusicList(List<JL_Music> musicList) {
        // Delegates with album id 0.
        return covertFromJLMusicList(0, musicList);
    }

    /**
     * Returns null for a null or empty list; otherwise the album name comes from the first track
     * only, so a mixed list is named after its first entry.
     */
    public static JL_Album covertFromJLMusicList(long id, List<JL_Music> musicList) {
        JL_Album jl_album = null;
        if (musicList != null && musicList.size() > 0) {
            JL_Music jl_music = musicList.get(0);
            jl_album = new JL_Album();
            jl_album.setId(id);
            jl_album.setName(jl_music.getAlbum());
            // Callers must pass an ArrayList, because the list object is cast and handed over
            // rather than rebuilt.
            jl_album.setMusicList((ArrayList<JL_Music>) musicList);
        }
        return jl_album;
    }

    /**
     * 去除音乐列表为空值和重复的数据项
     */
    public static List<JL_Music> removeNullOrRepeat(List<JL_Music> musicList) {
        // Builds a new list in input order; musicList itself must not be null, since it is
        // iterated directly.
        List<JL_Music> jl_musics = new ArrayList<>();
        for (JL_Music jl_music : musicList) {
            // Entries with a null or empty title or url are dropped before the duplicate check,
            // which lets the equals calls below skip null checks.
            if (jl_music == null || isEmpty(jl_music.getTitle()) || isEmpty(jl_music.getUrl())) {
                continue;
            }
            boolean isRepeat = false;
            // Linear scan of the kept items; two entries are duplicates only when both title and
            // url match, and the first occurrence wins. Example: [A/u1, A/u2, A/u1] keeps A/u1 and
            // A/u2.
            for (JL_Music keptMusic : jl_musics) {
                if (jl_music.getTitle().equals(keptMusic.getTitle()) && jl_music.getUrl().equals(keptMusic.getUrl())) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                jl_musics.add(jl_music);
            }
        }
        return jl_musics;
    }

    /**
     * 判断导航
     */
    public static NavigationBean judgeNavigation(String asrText) {
        Debug.i("zzc", "-->judgeNavigation-- asrText : " + asrText);
        if (isEmpty(asrText)) {
            return null;
        }
        // Stays null unless a branch below finds a stop phrase or a non-empty target.
        NavigationBean bean = null;
        // Any stop phrase wins over everything else and returns a bare bean with op and target
        // left unset, even if a place name follows.
        if (asrText.contains("结束导航") || asrText.contains("停止导航") || asrText.contains("退出导航")) {
            bean = new NavigationBean();
            return bean;
        }
        // The text after the first 导航 is searched for 到, then 去, then 一下, and everything after the
        // first match becomes the target; with none of them, or an empty target, the result is
        // null.
        if (asrText.contains("导航")) {
            int index = asrText.indexOf("导航");
            if (index + 1 >= asrText.length()) {
                return null;
            }
            // Skips the two characters of 导航. Example: 导航到北京的天安门 gives sonText 到北京的天安门, target
            // 北京的天安门, formatted to 北京 天安门.
            String sonText = asrText.substring(index + 2, asrText.length());
            Debug.i("zzc", "-->judgeNavigation-- sonText : " + sonText);
            if (isEmpty(sonText)) {
                return null;
            }
            String targetLocation = null;
            if (sonText.contains("到")) {
                int index1 = sonText.indexOf("到");
                if (index1 + 1 <= sonText.length()) {
                    targetLocation = sonText.substring(index1 + 1, sonText.length());
                }
                if (!isEmpty(targetLocation)) {
                    targetLocation = formatLocation(targetLocation);
                }
            } else if (sonText.contains("去")) {
                int index1 = sonText.indexOf("去");
                if (index1 + 1 <= sonText.length()) {
                    targetLocation = sonText.substring(index1 + 1, sonText.length());
                }
                if (!isEmpty(targetLocation)) {
                    targetLocation = formatLocation(targetLocation);
                }
            } else if (sonText.contains("一下")) {
                int index1 = sonText.indexOf("一下");
                if (index1 + 2 <= sonText.length()) {
                    targetLocation = sonText.substring(index1 + 2, sonText.length());
                }
                if (!isEmpty(targetLocation)) {
                    targetLocation = formatLocation(targetLocation);
                }
            }
            // op is set to 1 only together with a non-empty target, unlike the stop case above.
            if (!isEmpty(targetLocation)) {
                bean = new NavigationBean();
                bean.setOp(1);
                bean.setTargetLocation(targetLocation);
            }
        } else if (asrText.contains("想去")) {
            int index = asrText.indexOf("想去");
            if (index + 1 >= asrText.length()) {
                return null;
            }
            String sonText = asrText.substring(index + 2, asrText.length());
            Debug.i("zzc", "-->judgeNavigation-- 222 sonText : " + sonText);
            if (!isEmpty(sonText)) {
                bean = new NavigationBean();
                bean.setOp(1);
                bean.setTargetLocation(formatLocation(sonText));
            }
        }
        return bean;
    }

    /**
     * Removes 了, 吧 and 啦 and turns each 的 into a space; null or empty input comes back unchanged.
     */
    private static String formatLocation(String from) {
        if (!isEmpty(from)) {
            from = from.replace("了", "").replace("吧", "")
                    .replace("啦", "").replace("的", " ");
        }
        return from;
    }

    /**
     * 判断电话
     */
    public static String judgeCallPhone(String asrText) {
        // Returns the spoken call target or null; the keywords 电话, 拨号 and 拨打 are tried in that
        // order, and only the first one present is used.
        String phone = null;
        if (isEmpty(asrText)) {
            return null;
        }
        // The text is split around 电话 into leftText (before it) and rightText (after its two
        // characters), and either may be empty. With both non-empty, the left side is tried for 拨打
        // and then 打; only if neither fits does the right side give the target after 给 or as a
        // whole. Example: 拨打张三的电话 has empty rightText and leftText 拨打张三的, giving 张三的, which is
        // cleaned to 张三.
        if (asrText.contains("电话")) {
            int index = asrText.indexOf("电话");
            String leftText = "", rightText = "";
            if (index + 2 < asrText.length()) {
                rightText = asrText.substring(index + 2, asrText.length());
            }
            if (index - 1 >= 0) {
                leftText = asrText.substring(0, index);
            }
            Debug.i("zzc", "-->judgeCallPhone-- 111 leftText : " + leftText + ",rightText : " + rightText);
            if (!isEmpty(leftText) && !isEmpty(rightText)) {
                if (leftText.contains("拨打")) {
                    int index1 = leftText.indexOf("拨打");
                    if (index1 + 2 >= leftText.length()) {
                        return null;
                    }
                    phone = leftText.substring(index1 + 2, leftText.length());
                    phone = formatCallTarget(phone);
                } else if (leftText.contains("打") && leftText.indexOf("打") + 1 < leftText.length()) {
                    int index1 = leftText.indexOf("打");
                    phone = leftText.substring(index1 + 1, leftText.length());
                    phone = formatCallTarget(phone);
                } else {
                    if (rightText.contains("给")) {
                        int index1 = rightText.indexOf("给");
                        if (index1 + 1 >= rightText.length()) {
                            return null;
                        }
                        phone = rightText.substring(index1 + 1, rightText.length());
                        phone = formatCallTarget(phone);
                    } else if (rightText.length() > 1) {
                        phone = rightText;
                        phone = formatCallTarget(phone);
                    }
                }
            } else {
                if (!isEmpty(leftText)) {
                    if (leftText.contains("拨打")) {
                        int index1 = leftText.indexOf("拨打");
                        if (index1 + 2 >= leftText.length()) {
                            return null;
                        }
                        phone = leftText.substring(index1 + 2, leftText.length());
                        phone = formatCallTarget(phone);
                    } else if (leftText.contains("打")) {
                        int index1 = leftText.indexOf("打");
                        if (index1 + 1 >= leftText.length()) {
                            return null;
                        }
                        phone = leftText.substring(index1 + 1, leftText.length());
                        phone = formatCallTarget(phone);
                    }
                }
                if (!isEmpty(rightText)) {
                    if (rightText.contains("给")) {
                        int index1 = rightText.indexOf("给");
                        if (index1 + 1 >= rightText.length()) {
                            return null;
                        }
                        phone = rightText.substring(index1 + 1, rightText.length());
                        phone = formatCallTarget(phone);
                    } else if (rightText.length() > 1) {
                        phone = rightText;
                        phone = formatCallTarget(phone);
                    }
                }
            }
        } else if (asrText.contains("拨号")) {
            int index = asrText.indexOf("拨号");
            String leftText = "", rightText = "";
            if (index + 2 < asrText.length()) {
                rightText = asrText.substring(index + 2, asrText.length());
            }
            if (index - 1 >= 0) {
                leftText = asrText.substring(0, index);
            }
            Debug.i("zzc", "-->judgeCallPhone-- 222 leftText : " + leftText + ",rightText : " + rightText);
            if (!isEmpty(leftText) && !isEmpty(rightText)) {
                if (leftText.contains("给")) {
                    int index1 = leftText.indexOf("给");
                    if (index1 + 1 >= leftText.length()) {
                        return null;
                    }
                    phone = leftText.substring(index1 + 1, leftText.length());
                    phone = formatCallTarget(phone);
                } else if (rightText.contains("给")) {
                    int index1 = rightText.indexOf("给");
                    if (index1 + 1 >= rightText.length()) {
                        return null;
                    }
                    phone = rightText.substring(index1 + 1, rightText.length());
                    phone = formatCallTarget(phone);
                } else if (rightText.length() > 1) {
                    phone = rightText;
                    phone = formatCallTarget(phone);
                }
            } else {
                if (!isEmpty(leftText)) {
                    if (leftText.contains("给")) {
                        int index1 = leftText.indexOf("给");
                        if (index1 + 1 >= leftText.length()) {
                            return null;
                        }
                        phone = leftText.substring(index1 + 1, leftText.length());
                        phone = formatCallTarget(phone);
                    }
                }
                if (!isEmpty(rightText)) {
                    if (rightText.contains("给")) {
                        int index1 = rightText.indexOf("给");
                        if (index1 + 1 >= rightText.length()) {
                            return null;
                        }
                        phone = rightText.substring(index1 + 1, rightText.length());
                        phone = formatCallTarget(phone);
                    } else if (rightText.length() > 1) {
                        phone = rightText;
                        phone = formatCallTarget(phone);
                    }
                }
            }
        } else if (asrText.contains("拨打")) {
            int index = asrText.indexOf("拨打");
            if (index + 2 >= asrText.length()) {
                return null;
            }
            phone = asrText.substring(index + 2, asrText.length());
            phone = formatCallTarget(phone);
        }
        return phone;
    }

    /**
     * Strips 了, 吧, 啦 and 号码, then cuts at the last 的, dropping everything after it too. Example:
     * 张三的手机 becomes 张三.
     */
    private static String formatCallTarget(String from) {
        if (!isEmpty(from)) {
            from = from.replace("了", "").replace("吧", "")
                    .replace("啦", "").replace("号码", "");
            if (from.contains("的")) {
                from = from.substring(0, from.lastIndexOf("的"));
            }
        }
        return from;
    }

    /**
     * 判断为空
     */
    public static boolean isEmpty(String target) {
        // Whitespace counts as content, so a string of spaces is not empty.
        return target == null || target.length() == 0;
    }

    /**
     * 获得应用信息
     */
    public static String getMetaData(Context context, String key) {
        // Only null is checked here; the context is needed to look up this package's own
        // ApplicationInfo.
        if (context == null) {
            throw new RuntimeException("请先将SpeechAiManager初始化");
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Meta-data values arrive typed; numeric manifest values come back as Integer and are
        // returned as their decimal string.
        Object object = appInfo.metaData == null ? null : appInfo.metaData.get(key);
        if (object instanceof String) {
            return (String) object;
        } else if (object instanceof Integer) {
            return String.valueOf(object);
        } else if (object == null) {
            // A missing key, or no meta-data at all, throws instead of returning null.
            throw new RuntimeException("获取" + key + "失败，请配置key");
        } else {
            return (String) object;
        }
    }
}
