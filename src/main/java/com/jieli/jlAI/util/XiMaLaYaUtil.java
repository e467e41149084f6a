/*
 * Adapts results from the Ximalaya open SDK into this module's types: tracks into URLs or JL_Music
 * items, radios into JL_Music items, and an album into a SpeechAiResult. getAlbumTrack requests
 * the album's tracks through CommonRequest and converts them with trackToMusic and
 * CommonUtil.covertFromJLMusicList. It fills result and msg before passing result to the listener.
 * An empty track list takes the same path as a request error.
 */
package com.jieli.jlAI.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜马拉雅工具类
 */
public class XiMaLaYaUtil {

    /**
     * Prefers the 64 url and falls back to the 32 url; tracks with neither, or with a string that
     * does not parse as a URL, are skipped, so the result can be shorter than showList. Unlike
     * trackToMusic, showList must not be null.
     */
    public static List<URL> trackToUrl(List<Track> showList) {
        List<URL> urls = new ArrayList<>();
        for (Track track : showList) {
            try {
                URL url;
                if (!TextUtils.isEmpty(track.getPlayUrl64())) {
                    url = new URL(track.getPlayUrl64());
                } else if (!TextUtils.isEmpty(track.getPlayUrl32())) {
                    url = new URL(track.getPlayUrl32());
                } else {
                    continue;
                }
                urls.add(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    public static List<JL_Music> trackToMusic(List<Track> showList) {
        List<JL_Music> musicList = new ArrayList<>();
        if (showList == null) {
            return musicList;
        }
        for (Track track : showList) {
            JL_Music jl_music = new JL_Music();
            jl_music.setId(track.getDataId());
            if (track.getAlbum() != null) {
                jl_music.setAlbum(track.getAlbum().getAlbumTitle());
            }
            if (track.getAnnouncer() != null) {
                jl_music.setArtist(track.getAnnouncer().getNickname());
            }
            jl_music.setCoverUrl(track.getCoverUrlLarge());
            // Scaled by 1000, e.g. 180 becomes 180000.
            jl_music.setDuration(track.getDuration() * 1000);
            jl_music.setTitle(track.getTrackTitle());
            // Unlike trackToUrl, a track with no 64 url is still added, with the 32 url (possibly
            // empty) as its url; CommonUtil.removeNullOrRepeat can drop such entries later.
            if (!TextUtils.isEmpty(track.getPlayUrl64())) {
                jl_music.setUrl(track.getPlayUrl64());
            } else {
                jl_music.setUrl(track.getPlayUrl32());
            }
            musicList.add(jl_music);
        }
        return musicList;
    }

    /**
     * Maps the radio name to the title and the program name to the artist; album and duration stay
     * unset, and only the 64 ts stream url is used.
     */
    public static List<JL_Music> RadioToMusic(List<Radio> showList) {
        List<JL_Music> musicList = new ArrayList<>();
        if (showList == null) {
            return musicList;
        }
        for (Radio radio : showList) {
            JL_Music jl_music = new JL_Music();
            jl_music.setId(radio.getDataId());
            jl_music.setTitle(radio.getRadioName());
            jl_music.setArtist(radio.getProgramName());
            jl_music.setCoverUrl(radio.getCoverUrlLarge());
            jl_music.setUrl(radio.getRate64TsUrl());
            jl_music.setId(radio.getDataId());
            musicList.add(jl_music);
        }
        return musicList;
    }

    public static void getAlbumTrack(final Album album, final SpeechAiResult result, final StringBuilder msg,
                                     final INluHandler.HandlerResultListener listener) {
        // The SDK takes request parameters as string pairs, so the numeric album id is turned into
        // text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", album.getId() + "");
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {

            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                // A non-empty list builds an album whose id is the requested album's id rather
                // than a track id, and sets result 1.
                if (trackList != null && trackList.getTracks().size() > 0) {
                    result.setObject(CommonUtil.covertFromJLMusicList(album.getId(), trackToMusic(trackList.getTracks())));
                    result.setResult(1);
                    msg.append("为你找到:").append(album.getAlbumTitle());
                    result.setMessage(msg.toString());
                    listener.onResult(result);
                } else {
                    // A null or empty list is sent to onError with code 0 and an empty message, so
                    // both failures share one reporting path.
                    onError(0, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                // msg is appended to, not replaced, so any text the caller already put in it stays
                // in front of these messages.
                result.setResult(0);
                result.setCode(code);
                switch (code) {
                    // Only the secret-key error code gets its own text; any other code reports an
                    // empty search result.
                    case CodeUtil.CODE_XMLY_SECRET_KEY_ERROR:
                        msg.append("获取密钥出错");
                        break;
                    default:
                        msg.append("搜索结果为空");
                        break;
                }
                result.setMessage(msg.toString());
                listener.onResult(result);
            }
        });
    }
}
