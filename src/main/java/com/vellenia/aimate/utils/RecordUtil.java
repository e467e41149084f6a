/*
 * Stores speech records through LitePal and reads them back a page at a time by id. addRecord
 * saves on the calling thread, then posts to the main handler to tell each registered listener.
 * getRecordList selects by id and rebuilds each record's music list from its stored JSON. The
 * listener list is shared between registration and the posted notification.
 */
package com.vellenia.aimate.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.audio.media_player.Music;
import com.jieli.component.utils.HandlerManager;
import com.vellenia.aimate.bean.SpeechRecord;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对话记录：用 LitePal 保存，按 id 分页读取，新记录通知监听者（主线程）。
 */
public class RecordUtil {
    private static volatile RecordUtil instance;
    private final List<OnDataChangeListener> mListeners = new ArrayList<>();

    public static RecordUtil getInstance() {
        if (instance == null) {
            synchronized (RecordUtil.class) {
                if (instance == null) {
                    instance = new RecordUtil();
                }
            }
        }
        return instance;
    }

    public void addRecord(final SpeechRecord record) {
        record.save();
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy so a listener may register or unregister from inside its
                // callback without a ConcurrentModificationException.
                for (OnDataChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.addSpeechRecord(record);
                }
            }
        });
    }

    /**
     * 取 id 小于 beforeId 的最新 count 条记录，按时间先后（id 升序）返回。
     * 数据库只保存 musicString，这里还原出 musicList。
     */
    public List<SpeechRecord> getRecordList(long beforeId, int count) {
        // Example: with ids 1 to 10, beforeId 8 and count 3, the query returns 7, 6, 5 and the
        // reverse below turns it into 5, 6, 7.
        List<SpeechRecord> list = LitePal.where("id < ?", String.valueOf(beforeId))
                .order("id desc").limit(count).find(SpeechRecord.class);
        Collections.reverse(list);
        Gson gson = new Gson();
        for (SpeechRecord record : list) {
            if (!TextUtils.isEmpty(record.getMusicString())) {
                // The TypeToken carries the generic List<Music> type, which Gson cannot learn from
                // a plain class; records with an empty string keep whatever music list they
                // already had.
                List<Music> musicList = gson.fromJson(record.getMusicString(), new TypeToken<List<Music>>() {
                }.getType());
                record.setMusicList(musicList);
            }
        }
        return list;
    }

    public void registerOnDataChangeListener(OnDataChangeListener listener) {
        // Null and an already registered listener are ignored, so each listener is told at most
        // once per record.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterOnDataChangeListener(OnDataChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface OnDataChangeListener {
        void addSpeechRecord(SpeechRecord speechRecord);
    }
}
