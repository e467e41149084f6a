/*
 * Converts AI-SDK music entries into media-player Music objects and finds the first entry in a
 * Music list that has a URL; the two static helpers work independently.
 */
package com.vellenia.aimate.ai;

import android.text.TextUtils;

import com.jieli.audio.media_player.Music;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jlAI.bean.JL_Music;

import java.util.ArrayList;
import java.util.List;

public class AIUtil {

    /**
     * Uses 1 as the local flag for every converted entry.
     */
    public static List<Music> convertJl_musicToMusic(List<JL_Music> jl_list) {
        return convertJl_musicToMusic(jl_list,1);
    }

    public static List<Music> convertJl_musicToMusic(List<JL_Music> jl_list,int local) {
        List<Music> list = new ArrayList<>();
        // A null or empty input gives a new empty list, never null.
        if (jl_list == null || jl_list.size() < 1) return list;
        for (JL_Music jl_music : jl_list) {
            Music music = new Music();
            music.setCoverUrl(jl_music.getCoverUrl());
            music.setLocal(local);
            music.setTitle( jl_music.getTitle());
            music.setUrl(jl_music.getUrl());
            // The SDK's string id is turned into a number through ValueUtil before it is stored.
            music.setId(ValueUtil.stringNumToNum(jl_music.getId()));
            music.setDuration(jl_music.getDuration());
            music.setArtist(jl_music.getArtist());
            music.setAlbum(jl_music.getAlbum());
            music.setAuth(jl_music.getAuth());
            list.add(music);
        }
        return list;
    }

    /**
     * Scans in order and returns the first index whose URL is neither null nor empty; e.g. URLs
     * ["", null, "a"] give 2.
     */
    public static int getIndexOfFirstNotEmptyUrl(List<Music> list) {
        if (list == null) return 0;
        for (int i = 0 ; i < list.size() ; i++) {
            if (! TextUtils.isEmpty(list.get(i).getUrl())) {
                return i;
            }
        }
        // Also reached for a null list or when no entry has a URL, so a result of 0 does not by
        // itself mean entry 0 is playable.
        return 0;
    }
}
