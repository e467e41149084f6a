/*
 * Static helpers that read a required manifest meta-data value, build fixed 16-character user and
 * device ids from ANDROID_ID, read the phone's device id, and copy four parsed result types into
 * JL_Music. searchMusicOrStory sends ten semantic requests for one recognised phrase. It converts
 * each music or story reply with coverToJlMusic and hands the collected list to the listener once
 * all ten have answered. setFieldValueByName writes a field by name through reflection.
 */
package com.jieli.JLTuringAi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jieli.JLTuringAi.api.ApiManager;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Music;
import com.jieli.JLTuringAi.api.json.Story;
import com.jieli.JLTuringAi.wifi.json.MusicFunc;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 常用的方法整理
 */
public class Apputil {
    /**
     * Log tag passed to every Debug call in this class.
     */
    private static String tag = Apputil.class.getName();


    /**
     * 获取AndroidManifest.xml配置文件application属性下的<meta-data/>中的信息
     *
     * @param metaKey 通过meta-data中的key获取键值
     * @return 返回meta-data中key所对应的信息
     */
    public static String getMetaData(Context context, String metaKey) {

        // A null context is rejected with a RuntimeException before any lookup.
        if (context == null) {
            throw new RuntimeException("请先将SpeechAiManager初始化");
        }
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        // A key that is absent or maps to an empty string throws a RuntimeException naming the
        // key, so callers never receive an empty value.
        String metaData = applicationInfo.metaData.getString(metaKey);
        if (TextUtils.isEmpty(metaData)) {
            throw new RuntimeException("获取" + metaKey + "失败，请配置key");
        }

        return metaData;
    }

    /**
     * 获取用户uid
     *
     * @param context
     * @return uid
     */

    public static String getUid(Context context) {
        if (context == null) {
            throw new RuntimeException("获取uid失败，context为空");
        }
        // The prefix plus ANDROID_ID is forced to exactly 16 characters. A long id is cut: 18
        // characters keep the first 16. A short one is doubled and padded: id "ab" gives "aiab",
        // then "aiabaiab" plus the padding, cut to "aiabaiab12345678". A null id concatenates as
        // "null", giving "ainullainull1234".
        String uid = "ai" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Exactly 16 characters takes the else branch, yet the result is unchanged because the
        // doubled string starts with the original.
        if (uid.length() > 16) {
            uid = uid.substring(0, 16);
        } else {
            uid = uid + uid + "123456789123456789";
            uid = uid.substring(0, 16);
        }
        return uid;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceid(Context context) {
        if (context == null) {
            throw new RuntimeException("获取uid失败，context为空");
        }
        // Same 16-character scheme as getUid, with the prefix "de" so the two ids differ for one
        // device.
        String uid = "de" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (uid.length() > 16) {
            uid = uid.substring(0, 16);
        } else {
            uid = uid + uid + "123456789123456789";
            uid = uid.substring(0, 16);
        }
        return uid;
    }

    /**
     * 获取ime
     */
    public static String getIMEI(Context context) {
        // Unlike the two id helpers, a null context is not checked here and fails on the first
        // call.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    /**
     * 将apijson解析出来的{@link MusicFunc} 封装成{@link JL_Music}
     */
    public static JL_Music coverToJlMusic(MusicFunc musicFunc) {
        // Null input is logged and mapped to null. Singer becomes artist; no duration is copied,
        // unlike the other three overloads.
        if (musicFunc == null) {
            Debug.e(tag, "musicFunc is null  ");
            return null;
        }
        JL_Music jL_music = new JL_Music();
        jL_music.setTitle(musicFunc.getTitle());
        jL_music.setArtist(musicFunc.getSinger());
        jL_music.setUrl(musicFunc.getUrl());
        jL_music.setId(musicFunc.getId());
        return jL_music;
    }


    /**
     * 将apijson解析出来的{@link Music} 封装成{@link JL_Music}
     */
    public static JL_Music coverToJlMusic(Music music) {
        if (music == null) {
            Debug.e(tag, "musicFunc is null  ");
            return null;
        }
        JL_Music jL_music = new JL_Music();
        jL_music.setTitle(music.getName());
        jL_music.setArtist(music.getSinger());
        jL_music.setUrl(music.getUrl());
        jL_music.setId(music.getId());
        jL_music.setDuration(music.getDuration());
        return jL_music;
    }


    /**
     * 将apijson解析出来的{@link Story} 封装成{@link JL_Music}
     */
    public static JL_Music coverToJlMusic(Story story) {
        // Author becomes artist, so a story yields the same JL_Music shape as a song.
        if (story == null) {
            Debug.e(tag, "musicFunc is null  ");
            return null;
        }
        JL_Music jL_music = new JL_Music();
        jL_music.setTitle(story.getName());
        jL_music.setArtist(story.getAuthor());
        jL_music.setUrl(story.getUrl());
        jL_music.setId(story.getId());
        jL_music.setDuration(story.getDuration());
        return jL_music;
    }

    /**
     * 将apijson解析出来的{@link StoryFunc} 封装成{@link JL_Music}
     */
    public static JL_Music coverToJlMusic(StoryFunc storyFunc) {
        if (storyFunc == null) {
            Debug.e(tag, "musicFunc is null  ");
            return null;
        }
        JL_Music jL_music = new JL_Music();
        jL_music.setTitle(storyFunc.getTitle());
        jL_music.setArtist(storyFunc.getAuthor());
        jL_music.setUrl(storyFunc.getUrl());
        jL_music.setId(storyFunc.getId());
        jL_music.setDuration(storyFunc.getDuration());
        return jL_music;
    }


    /**
     * 由伪音乐的asr识别搜索音乐或故事
     *
     * @param music         伪音乐
     * @param asr           伪音乐的识别语句
     * @param speechAiResult
     * @param listener
     */
    public static void searchMusicOrStory(final JL_Music music, final String asr,
                                          final SpeechAiResult speechAiResult,
                                          final INluHandler.HandlerResultListener listener) {
        // Shared by all ten callbacks; each adds exactly one entry, so its size counts finished
        // requests.
        final List<JL_Music> music_list = new ArrayList<JL_Music>();
        // Start time, used only for the elapsed-time log when the last reply arrives.
        final long begin = new Date().getTime();
        // Searching runs only when the seed item has a URL; otherwise the listener gets the result
        // straight away, untouched.
        if (music != null && !TextUtils.isEmpty(music.getUrl())) {
            speechAiResult.setInstruction(new Instruction(31));

            // Ten identical requests for the same asr text are started; the seed item plus their
            // replies form the list handed back.
            for (int i = 0; i < 10; i++) {
                ApiManager.getInstance().startReconizer(asr, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        addJL_Music(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Debug.i(tag, "requestSemantic  onSuccess----------------");
                        // The body is parsed by NluUtil.parseApiNluResult, which keeps the asr on
                        // the result; only a Music or Story domain yields a real entry.
                        ApiResult apiResult = (ApiResult) (NluUtil.parseApiNluResult(response.body().string(), asr).getParseResult());
                        //判断是否有音乐或故事返回
                        if (apiResult.getDomain() instanceof Music) {
                            addJL_Music(coverToJlMusic((Music) apiResult.getDomain()));
                        } else if (apiResult.getDomain() instanceof Story) {
                            addJL_Music(coverToJlMusic((Story) apiResult.getDomain()));
                        } else {
                            // every request must be counted, otherwise the listener is never called
                            addJL_Music(null);
                        }
                    }

                    private void addJL_Music(JL_Music jl_Music) {
                      // The ten callbacks are ten objects, so they lock the list they share.
                      synchronized (music_list) {
                        // Failures and non-media replies add an empty JL_Music placeholder, so the
                        // count still reaches ten.
                        music_list.add(jl_Music == null ? new JL_Music() : jl_Music);
                        // Size passes 9 only on the tenth entry, and there are only ten callbacks,
                        // so this block runs once. The seed is put first, making 11 items, and the
                        // list passes through CommonUtil.removeNullOrRepeat before the listener is
                        // called.
                        if (music_list.size() > 9) {
                            music_list.add(0, music);
                            speechAiResult.setObject(CommonUtil.removeNullOrRepeat(music_list));
                            Debug.i(tag, "耗时：" + (new Date().getTime() - begin));
                            listener.onResult(speechAiResult);  //回调监听
                        }
                      }
                    }
                });
            }

        } else {
            listener.onResult(speechAiResult);  //回调监听
        }
    }

    /**
     * 采用搜索字段的方法修改字段中值
     *
     * @param object     需要修改的bean实体类
     * @param name       字段的名称
     * @param fieldValue 修改的值
     * @throws NoSuchFieldException
     */
    public static void setFieldValueByName(Object object, String name, Object fieldValue)
            throws NoSuchFieldException, IllegalAccessException {
        //通过字节码默认方法获取对应的字段
        Field field = object.getClass().getDeclaredField(name);
        // getDeclaredField finds only fields declared on the object's own runtime class, of any
        // access, not inherited ones; a missing name throws NoSuchFieldException.
        if (field.isAccessible()) {
            field.set(object, fieldValue);
        } else {
            // An inaccessible field is opened just for the write and closed again afterwards,
            // leaving its flag as it was.
            field.setAccessible(true);
            field.set(object, fieldValue);
            field.setAccessible(false);
        }
    }
}
