/*
 * Checks XiMaLaYaUtil's conversions from the Ximalaya SDK models into JL_Music, and its
 * album-track request when no app secret is set. For tracks the test expects the id, title, album
 * title, announcer nickname, large cover, the duration in milliseconds, and a URL taken from the
 * 64 play URL or else the 32 one. trackToUrl is expected to keep only tracks that have a URL. For
 * radios, the name and program name go into title and artist, and the 64 ts stream becomes the
 * URL. getAlbumTrack is expected to fill in the caller's result with a key error and add its
 * message to the caller's text, with the listener called on the main looper.
 */
package com.jieli.jlAI.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiMaLaYaUtilTest {

    /**
     * Every track built here has duration 180, which the tests later expect as 180000 ms.
     */
    private static Track track(long id, String title, String url64, String url32) {
        Track track = new Track();
        track.setDataId(id);
        track.setTrackTitle(title);
        track.setPlayUrl64(url64);
        track.setPlayUrl32(url32);
        track.setDuration(180);
        return track;
    }

    @Test
    public void anAlbumRequestWithoutAppSecretAnswersTheKeyErrorAfterTheCallersText() {
        Album album = new Album();
        album.setId(42);
        album.setAlbumTitle("睡前故事");
        final List<SpeechAiResult> results = new ArrayList<>();
        // The listener must receive this same result object, filled in, rather than a new one.
        SpeechAiResult result = new SpeechAiResult(1, 1, 0);
        // The StringBuilder holds the caller's opening text, and the error message is appended to
        // it.
        XiMaLaYaUtil.getAlbumTrack(album, result, new StringBuilder("抱歉，"), new INluHandler.HandlerResultListener() {
            @Override
            public void onResult(SpeechAiResult r) {
                results.add(r);
            }
        });
        // The listener only runs once the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(result), results);
        // Result 0 marks the failure, and the code names the secret-key error.
        assertEquals(0, result.getResult());
        assertEquals(CodeUtil.CODE_XMLY_SECRET_KEY_ERROR, result.getCode());
        assertEquals("抱歉，获取密钥出错", result.getMessage());
    }

    @Test
    public void tracksBecomeMusicWithTheirAlbumAndNarratorAndPreferThe64Url() {
        Track full = track(7, "小红帽", "http://x/7-64.m4a", "http://x/7-32.m4a");
        Album album = new Album();
        album.setAlbumTitle("童话");
        full.setAlbum(album);
        Announcer announcer = new Announcer();
        announcer.setNickname("故事姐姐");
        full.setAnnouncer(announcer);
        full.setCoverUrlLarge("http://x/7.jpg");
        // An empty 64 URL counts as missing, so the 32 URL is used.
        Track only32 = track(8, "三只小猪", "", "http://x/8-32.m4a");
        // A track with neither URL is still converted, with a null URL.
        Track none = track(9, "无声", null, null);

        List<JL_Music> music = XiMaLaYaUtil.trackToMusic(Arrays.asList(full, only32, none));
        assertEquals(3, music.size());
        JL_Music first = music.get(0);
        assertEquals("7", first.getId());
        assertEquals("童话", first.getAlbum());
        assertEquals("故事姐姐", first.getArtist());
        assertEquals("http://x/7.jpg", first.getCoverUrl());
        // 180 s becomes 180 × 1000 = 180000 ms.
        assertEquals(180000, first.getDuration());
        assertEquals("http://x/7-64.m4a", first.getUrl());
        assertEquals("http://x/8-32.m4a", music.get(1).getUrl());
        // A track with no album set gives a null album name.
        assertNull(music.get(1).getAlbum());
        assertNull(music.get(2).getUrl());
        // A null list gives an empty list rather than null.
        assertEquals(0, XiMaLaYaUtil.trackToMusic(null).size());

        // trackToUrl drops the track with no URL and keeps the order of the rest.
        assertEquals("[http://x/7-64.m4a, http://x/8-32.m4a]",
                XiMaLaYaUtil.trackToUrl(Arrays.asList(full, only32, none)).toString());
    }

    @Test
    public void radiosBecomeMusicPlayingTheir64TsStream() {
        Radio radio = new Radio();
        radio.setDataId(1065);
        radio.setRadioName("中国之声");
        radio.setProgramName("新闻和报纸摘要");
        radio.setCoverUrlLarge("http://x/r.jpg");
        radio.setRate64TsUrl("http://x/r.m3u8");
        JL_Music music = XiMaLaYaUtil.RadioToMusic(Collections.singletonList(radio)).get(0);
        assertEquals("1065", music.getId());
        assertEquals("中国之声", music.getTitle());
        // The program name fills the artist field.
        assertEquals("新闻和报纸摘要", music.getArtist());
        assertEquals("http://x/r.jpg", music.getCoverUrl());
        assertEquals("http://x/r.m3u8", music.getUrl());
        // As with tracks, a null list gives an empty list.
        assertEquals(0, XiMaLaYaUtil.RadioToMusic(null).size());
    }
}
