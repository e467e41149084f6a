/*
 * Fetches playback details for a batch of songs on a background thread. The ids of the given
 * JL_Music list go to the Analysis engine in one playSong call, and each returned result with a
 * non-empty URL becomes a new JL_Music. The listener gets the new list, or CODE_PARAMS_ERROR when
 * the input is empty, nothing comes back, the task was stopped or no result has a URL. stopRun
 * only sets a flag, which is read after the engine call returns.
 */
package com.jieli.jl_ai_oldtree.task;

import android.text.TextUtils;

import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jlAI.util.Debug;
import com.jieli.jl_ai_oldtree.SpeechAiManager;
import com.jieli.jl_ai_oldtree.util.ImplUtil;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.Analysis;
import com.valdelix.talk.AnalysisResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RequestMusicMsgList extends Thread {
    private String tag = getClass().getSimpleName();
    /**
     * The engine is read from SpeechAiManager once, when the task is built. A later change to that
     * static field does not reach this task.
     */
    private Analysis mAnalysis = SpeechAiManager.mAnalysis;
    private IDataListener<List<JL_Music>> mMusicIDataListener;
    private List<JL_Music> musicList;
    private volatile boolean isStop;

    public RequestMusicMsgList(List<JL_Music> musics, IDataListener<List<JL_Music>> listener) {
        this.musicList = musics;
        this.mMusicIDataListener = listener;
    }

    @Override
    public synchronized void start() {
        // Clearing the flag here means a stopRun call made before start has no effect.
        isStop = false;
        super.start();
    }

    @Override
    public void run() {
        if (null == mAnalysis || (null == musicList || musicList.size() <= 0)) {
            if (null != mMusicIDataListener) {
                mMusicIDataListener.onError(OldTreeCode.CODE_PARAMS_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_PARAMS_ERROR));
            }
            return;
        }

        getOldTreeSongInfo(musicList);
    }

    public synchronized void stopRun() {
        isStop = true;
    }


    private void getOldTreeSongInfo(List<JL_Music> musics) {
        Debug.i(tag, "------------------------------getOldTreeSongInfo--------------------------" + " music : " + musics.size());
        Date start = new Date();
        if (null == mAnalysis || null == musics || musics.size() <= 0) {
            return;
        }
        String[] musicIds = new String[musics.size()];
        for (int index = 0; index < musicIds.length; index++) {
            musicIds[index] = musics.get(index).getId();
        }
        AnalysisResult[] songResults = mAnalysis.playSong(musicIds, 5000, 3);

        // isStop is checked only here, after the blocking call has returned. A stop therefore
        // discards results that already arrived and reports an error.
        if (null == songResults || songResults.length < 1 || isStop) {
            if (null != mMusicIDataListener) {
                mMusicIDataListener.onError(OldTreeCode.CODE_PARAMS_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_PARAMS_ERROR));
            }
            return;
        }

        List<JL_Music> jlMusicList = new ArrayList<>();
        for (AnalysisResult songResult : songResults) {
            if (null != songResult && !TextUtils.isEmpty(songResult.getSongUrl())) {
                JL_Music jlMusic = new JL_Music();
                // An empty or non-numeric song id cannot be parsed, so the result object's hash
                // code becomes the id instead. For example, "12345" is kept as 12345L.
                if (TextUtils.isEmpty(songResult.getSongId())
                        || !TextUtils.isDigitsOnly(songResult.getSongId())) {
                    jlMusic.setId(songResult.hashCode());
                } else {
                    jlMusic.setId(Long.valueOf(songResult.getSongId()));
                }
                jlMusic.setArtist(songResult.getSongAuthor());
                jlMusic.setCoverUrl(ImplUtil.getCoverUrl(songResult));
                jlMusic.setTitle(songResult.getSongName());
                jlMusic.setUrl(songResult.getSongUrl());
                jlMusic.setDuration(songResult.getSongTimeLen());
                Debug.i(tag, "request music info:" + jlMusic.toString());
                jlMusicList.add(jlMusic);
            }
        }
        if (null != mMusicIDataListener && jlMusicList.size() < 1) {
            mMusicIDataListener.onError(OldTreeCode.CODE_PARAMS_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_PARAMS_ERROR));
            return;
        }
        if (null != mMusicIDataListener) {
            mMusicIDataListener.onSuccess(jlMusicList);
        }
    }
}
