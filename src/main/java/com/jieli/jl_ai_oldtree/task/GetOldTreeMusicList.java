/*
 * Builds a playable album for a song picked by speech analysis. On a background thread it takes
 * the album id from the analysis result, fetches that album from the Analysis engine and turns its
 * song ids into at most fifteen JL_Music entries. The picked song gets full details copied from
 * the analysis result, while each other entry carries only its id. The listener gets one JL_Album
 * on success. It gets CODE_EMPTY_RESULT for a missing engine or result, a rejected album id, a
 * null album or an album with no usable song ids.
 */
package com.jieli.jl_ai_oldtree.task;

import android.text.TextUtils;

import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jlAI.util.Debug;
import com.jieli.jl_ai_oldtree.util.ImplUtil;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.AlbumResult;
import com.valdelix.talk.Analysis;
import com.valdelix.talk.AnalysisResult;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetOldTreeMusicList extends Thread {
    private Analysis mAnalysis;
    private IDataListener<JL_Album> listener;
    private AnalysisResult mAnalysisResult;
    private List<JL_Music> musicList;
    private String albumName;
    private String[] songIdArray;
    private int index = -1;

    public GetOldTreeMusicList(Analysis mAnalysis, AnalysisResult mAnalysisResult, IDataListener<JL_Album> listener) {
        this.mAnalysis = mAnalysis;
        this.mAnalysisResult = mAnalysisResult;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A missing engine and a missing analysis result are both reported as an empty result, not
        // as a parameter error.
        if (null == mAnalysis) {
            if (null != listener) {
                listener.onError(OldTreeCode.CODE_EMPTY_RESULT, OldTreeCode.translateCode(OldTreeCode.CODE_EMPTY_RESULT));
            }
            return;
        }
        if (null == mAnalysisResult) {
            if (null != listener) {
                listener.onError(OldTreeCode.CODE_EMPTY_RESULT, OldTreeCode.translateCode(OldTreeCode.CODE_EMPTY_RESULT));
            }
            return;
        }
        String albumId = mAnalysisResult.getAlbumId();
        Debug.i("zzc", "mAlbumId : " + albumId);
        Date start = new Date();
        // An empty or missing id fails, and only all-digit album ids are range-checked. A
        // non-numeric id goes straight to queryAlbum.
        if (TextUtils.isEmpty(albumId) || TextUtils.isDigitsOnly(albumId)
                && new BigInteger(albumId).signum() <= 0) {
            if (null != listener) {
                listener.onError(OldTreeCode.CODE_EMPTY_RESULT, OldTreeCode.translateCode(OldTreeCode.CODE_EMPTY_RESULT));
            }
            return;
        }

        // The album lookup blocks this thread and is passed 5000 and 3. A null reply is reported
        // as an empty result.
        AlbumResult albumInfo = mAnalysis.queryAlbum(albumId, 5000, 3);
        if (null == albumInfo) {
            if (null != listener) {
                listener.onError(OldTreeCode.CODE_EMPTY_RESULT, OldTreeCode.translateCode(OldTreeCode.CODE_EMPTY_RESULT));
            }
            return;
        }
        String author = albumInfo.getAuthor();
        String smallPicUrl = albumInfo.getSmallPicUrl();
        String bigPicUrl = albumInfo.getBigPicUrl();
        albumName = albumInfo.getName();
        String playSongId = mAnalysisResult.getSongId();
        Debug.i("zzc", "author : " + author + " ,playSongId : " + playSongId +
                " ,bigPicUrl : " + bigPicUrl + " ,albumName : " + albumName
                + "\ttake time =" + (new Date().getTime() - start.getTime()));

        String[] songIds = albumInfo.getSongId();
        // A null song-id array skips the loop and falls through to the empty-result error at the
        // end of run.
        if (null != songIds) {
            musicList = new ArrayList<>();
            for (String songId : songIds) {
                // Null or empty ids are skipped and do not count toward the fifteen-entry cap.
                if (null != songId && songId.length() > 0) {
                    JL_Music music = new JL_Music();
                    music.setAlbum(albumName);

                    // Only the entry whose id equals the analysis result's song id gets a title,
                    // artist, cover, URL and duration. If that id lies past the cap, the picked
                    // song is never added.
                    if (songId.equals(playSongId)) {
                        music.setId(mAnalysisResult.getSongId());
                        music.setArtist(mAnalysisResult.getSongAuthor());
                        music.setCoverUrl(ImplUtil.getCoverUrl(mAnalysisResult));
                        music.setTitle(mAnalysisResult.getSongName());
                        music.setUrl(mAnalysisResult.getSongUrl());
                        music.setDuration(mAnalysisResult.getSongTimeLen());
                    } else {
                        music.setId(songId);
                    }
                    Debug.i("sen", "JL_Music : " + music.toString());
                    // The 16th non-empty id ends the loop. So an album of 40 ids yields the first
                    // 15 non-empty ones, in album order.
                    if (null != musicList && musicList.size() < 15) {
                        musicList.add(music);
                    } else {
                        break;
                    }
                }
            }
            if (null != musicList && musicList.size() > 0) {
                Debug.i("zzc", "-send result- size : " + musicList.size());
                JL_Music music0 = musicList.get(0);
                JL_Album jlAlbum = new JL_Album();
                // The album takes its id from its first song, not from the queried album id. Its
                // name is the album name that was copied into every entry.
                jlAlbum.setId(music0.getId());
                jlAlbum.setName(music0.getAlbum());
                // The cast holds because the list was created as an ArrayList above.
                jlAlbum.setMusicList((ArrayList<JL_Music>) musicList);

                if (null != listener) {
                    listener.onSuccess(jlAlbum);
                }
                // Returning here keeps the empty-result error below from also firing.
                return;
            }
        }
        Debug.i("zzc", "-send error-");
        if (null != listener) {
            listener.onError(OldTreeCode.CODE_EMPTY_RESULT, OldTreeCode.translateCode(OldTreeCode.CODE_EMPTY_RESULT));
        }
    }

    private void getOldTreeSongInfo(String songId) {
        if (null != mAnalysis && !TextUtils.isEmpty(songId)) {
            Debug.i("zzc", "-getOldTreeSongInfo- songId : " + songId);
        }
        checkSongIdArray();
    }

    private synchronized void checkSongIdArray() {
        index++;
        if (null != songIdArray && index < songIdArray.length) {
            getOldTreeSongInfo(songIdArray[index]);
        } else {
            // send result
            if (null != musicList && musicList.size() > 0) {
                Debug.i("zzc", "-send result- size : " + musicList.size());
                JL_Music music = musicList.get(0);
                JL_Album jlAlbum = new JL_Album();
                jlAlbum.setId(music.getId());
                jlAlbum.setName(music.getAlbum());
                jlAlbum.setMusicList((ArrayList<JL_Music>) musicList);
                if (null != listener) {
                    listener.onSuccess(jlAlbum);
                }
            } else {
                Debug.i("zzc", "-send error-");
                if (null != listener) {
                    listener.onError(OldTreeCode.CODE_EMPTY_RESULT, OldTreeCode.translateCode(OldTreeCode.CODE_EMPTY_RESULT));
                }
            }
        }
    }

}
