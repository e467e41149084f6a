/*
 * Tests the music helpers against the BaiduTing server, started once for the class. getSearchSongs
 * answers a BdSearchInfo, and GetBaiduMusicList turns its SongBean list into a JL_Album. Both
 * report through IDataListener, so the Answer helper puts either the data or an "error <code>
 * <message>" string into a future, and the test blocks on it. Further cases cover a search with no
 * hits, a term with reserved characters, unknown song ids in the list, and the filtering done by
 * trackToUrl.
 */
package com.jieli.jlAI.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.bdmusic.BdSearchInfo;
import com.jieli.jlAI.bean.bdmusic.SongBean;
import com.jieli.jlAI.interfaces.IDataListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import cloud.standin.BaiduTing;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduMusicUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every search and song lookup in these tests goes to it.
        BaiduTing.start();
    }

    /** Completes with the data, or with "error <code> <message>". */
    private static class Answer<T> implements IDataListener<T> {
        /**
         * Typed Object so one future can hold either the data or the error string; tests cast for
         * data or compare with the string.
         */
        final CompletableFuture<Object> future = new CompletableFuture<>();

        @Override
        public void onSuccess(T data) {
            future.complete(data);
        }

        @Override
        public void onError(int code, String message) {
            // CompletableFuture.complete sets only the first value, so any later callback leaves
            // the answer unchanged.
            future.complete("error " + code + " " + message);
        }

        Object get() throws Exception {
            // The 20 s limit makes a missing callback fail the test with a TimeoutException
            // instead of hanging it.
            return future.get(20, TimeUnit.SECONDS);
        }
    }

    private static Object album(List<SongBean> songs) throws Exception {
        Answer<JL_Album> answer = new Answer<>();
        // The album arrives only through answer, so the helper blocks on it after start.
        new GetBaiduMusicList(songs, answer).start();
        return answer.get();
    }

    @Test
    public void searchesASingerAndBuildsAnAlbumOfItsTracks() throws Exception {
        Answer<BdSearchInfo> search = new Answer<>();
        BaiduMusicUtil.getSearchSongs("周杰伦", search);
        // The casts would fail with a ClassCastException if either step had answered an error
        // string.
        JL_Album album = (JL_Album) album(((BdSearchInfo) search.get()).getSong());

        Map<String, JL_Music> byTitle = new HashMap<>();
        // Keyed by title so the checks do not depend on the order the tracks come back in.
        for (JL_Music music : album.getMusicList()) byTitle.put(music.getTitle(), music);
        assertEquals(2, byTitle.size());
        JL_Music sunny = byTitle.get("晴天");
        assertEquals("7316463", sunny.getId());
        assertEquals("周杰伦", sunny.getArtist());
        assertEquals("叶惠美", sunny.getAlbum());
        assertEquals(269, sunny.getDuration());
        // The expected size is the duration times 16000: 269 s gives 4 304 000.
        assertEquals(269 * 16000L, sunny.getSize());
        assertEquals("http://tingapi.ting.baidu.com/data2/music/7316463.mp3", sunny.getUrl());
        // The cover is expected to be the radio picture when the server has one.
        assertTrue(sunny.getCoverUrl().endsWith("/pic/7316463_radio.jpg"));
        // no radio picture: the big one instead
        assertTrue(byTitle.get("七里香").getCoverUrl().endsWith("/pic/7316470_big.jpg"));
        JL_Music first = album.getMusicList().get(0);
        // The album takes its id and name from the first track in the list.
        assertEquals(first.getId(), album.getId());
        assertEquals(first.getAlbum(), album.getName());
    }

    @Test
    public void aSearchWithoutHitsEndsInAnEmptyResultError() throws Exception {
        Answer<BdSearchInfo> search = new Answer<>();
        BaiduMusicUtil.getSearchSongs("没有这首歌", search);
        BdSearchInfo info = (BdSearchInfo) search.get();
        // A search with no hits leaves the song list null rather than empty.
        assertNull(info.getSong());
        assertEquals("error 60981 结果为空", album(info.getSong()));
        // Both a null list and an empty list are expected to give the same error code 60981 and
        // message.
        assertEquals("error 60981 结果为空", album(new ArrayList<SongBean>()));
    }

    @Test
    public void aSearchTermWithReservedCharactersIsSentWhole() throws Exception {
        Answer<BdSearchInfo> search = new Answer<>();
        // The space and "&" must reach the server as part of one query value; if the term were
        // split, a part could match a known title and the song list would not be null.
        BaiduMusicUtil.getSearchSongs("晴天 & 童年", search);
        // no title or artist holds the whole term
        assertNull(((BdSearchInfo) search.get()).getSong());
    }

    @Test
    public void aSongTheServerDoesNotKnowIsSkippedAndTheWalkGoesOn() throws Exception {
        // Only "5963281" is expected to resolve; "404" and "x" are unknown to the server.
        List<SongBean> songs = new Gson().fromJson("[{\"songid\":\"404\"},{\"songid\":\"5963281\"},{\"songid\":\"x\"}]",
                new TypeToken<List<SongBean>>() {
                }.getType());
        JL_Album album = (JL_Album) album(songs);
        // Songs that fail to resolve are left out, and the songs after them are still looked up.
        assertEquals(1, album.getMusicList().size());
        assertEquals("童年", album.getMusicList().get(0).getTitle());
        // The album id comes from the first song that resolved, not the first one in the input.
        assertEquals("5963281", album.getId());
    }

    @Test
    public void trackToUrlKeepsOrderAndDropsNullAndMalformedEntries() throws Exception {
        // Both null and an empty list give null, not an empty list.
        assertNull(BaiduMusicUtil.trackToUrl(null));
        assertNull(BaiduMusicUtil.trackToUrl(new ArrayList<JL_Music>()));
        JL_Music a = new JL_Music();
        a.setUrl("http://host/b.mp3");
        JL_Music bad = new JL_Music();
        bad.setUrl("no url");
        JL_Music c = new JL_Music();
        c.setUrl("http://host/a.mp3");
        // The null entry and the entry whose text does not parse as a URL are dropped; the rest
        // keep their input order, b then a.
        List<URL> urls = BaiduMusicUtil.trackToUrl(Arrays.asList(a, null, bad, c));
        assertEquals("[http://host/b.mp3, http://host/a.mp3]", urls.toString());
    }
}
