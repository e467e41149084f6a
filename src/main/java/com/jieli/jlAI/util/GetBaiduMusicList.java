/*
 * Resolves a list of SongBean entries into playable JL_Music tracks and reports them as one
 * shuffled JL_Album. run resets the cursor and the result list, then checkSongList advances index
 * and calls getTracksForBaiDu for the next song. The success, error and null-song paths each call
 * checkSongList again, so the requests are chained one after another rather than sent in parallel.
 * When the cursor passes the end, the listener receives either the album or an empty-result error.
 */
package com.jieli.jlAI.util;

import android.text.TextUtils;

import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.bdmusic.BdTrackInfo;
import com.jieli.jlAI.bean.bdmusic.BitrateBean;
import com.jieli.jlAI.bean.bdmusic.SongBean;
import com.jieli.jlAI.bean.bdmusic.SonginfoBean;
import com.jieli.jlAI.interfaces.IDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
从百度音乐服务器，获取音乐列表
 */
public class GetBaiduMusicList extends Thread {
    private String TAG = "GetBaiduMusicList";
    /**
     * Cursor into songList; it starts at -1 because checkSongList increments before reading.
     */
    private int index = -1;
    private List<SongBean> songList;
    /**
     * Created in run, so checkSongList and getTracksForBaiDu expect run to have started first.
     */
    private List<JL_Music> musicList;
    private IDataListener<JL_Album> listener;

    public GetBaiduMusicList(List<SongBean> songList, IDataListener<JL_Album> listener) {
        this.songList = songList;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        // Reset before the first checkSongList so that its increment lands on index 0.
        index = -1;
        musicList = new ArrayList<>();
        checkSongList();
    }

    private void getTracksForBaiDu(SongBean songBean) {
        if (songBean != null) {
            BaiduMusicUtil.getSongInfo(songBean.getSongid(), new IDataListener<BdTrackInfo>() {
                @Override
                public void onSuccess(BdTrackInfo bdTrackInfo) {
                    if (bdTrackInfo != null && bdTrackInfo.getError_code() == 22000) { //请求成功
                        SonginfoBean songinfoBean = bdTrackInfo.getSonginfo();
                        BitrateBean bitrateBean = bdTrackInfo.getBitrate();
                        if (songinfoBean != null && bitrateBean != null) {
                            JL_Music track = new JL_Music();
                            long trackId = 0;
                            // A missing or non-numeric song id leaves trackId at 0, and the track
                            // then keeps its default id.
                            try {
                                trackId = Long.valueOf(songinfoBean.getSong_id());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (trackId != 0) {
                                track.setId(trackId);
                            }
                            // Prefers the radio picture and falls back to the big picture when it
                            // is empty.
                            String coverUrl = songinfoBean.getPic_radio();
                            if (TextUtils.isEmpty(coverUrl)) {
                                coverUrl = songinfoBean.getPic_big();
                            }
                            track.setCoverUrl(coverUrl);
                            track.setTitle(songinfoBean.getTitle());
                            track.setAlbum(songinfoBean.getAlbum_title());
                            track.setArtist(songinfoBean.getAuthor());
                            track.setSize(bitrateBean.getFile_size());
                            track.setDuration(bitrateBean.getFile_duration());
                            track.setUrl(bitrateBean.getFile_link());
                            if (musicList != null) {
                                musicList.add(track);
                            }
                        }
                    }
                    // Called whether or not a track was added, so a response without song info or
                    // bitrate just skips that song.
                    checkSongList();
                }

                @Override
                public void onError(int code, String message) {
                    Debug.w(TAG, "-getTrackForBaiDu- failed, code : " + code + " ,message : " + message);
                    checkSongList();
                }
            });
        } else {
            checkSongList();
        }
    }

    /**
     * 检测是不是已经遍历完歌曲列表
     */
    private void checkSongList() {
        index++;
        // A null songList ends at once with the empty-result error.
        if (songList == null || index >= songList.size()) {//遍历完毕
            if (musicList.size() > 0) {
                // Shuffling first means the album's id and name come from a random track; the
                // ArrayList cast holds because run creates the list as one.
                Collections.shuffle(musicList);
                JL_Music jl_music = musicList.get(0);
                JL_Album jl_album = new JL_Album();
                jl_album.setId(jl_music.getId());
                jl_album.setName(jl_music.getAlbum());
                jl_album.setMusicList((ArrayList<JL_Music>) musicList);
                if (listener != null) {
                    listener.onSuccess(jl_album);
                }
            } else {
                if (listener != null) {
                    listener.onError(CodeUtil.CODE_EMPTY_RESULT, CodeUtil.translateCode(CodeUtil.CODE_EMPTY_RESULT));
                }
            }
        } else {
            getTracksForBaiDu(songList.get(index));
        }
    }
}
