/*
 * Links the speech AI manager's pushed music with the shared media player, tagging such tracks
 * with RES_TYPE_TURING through Music.getLocal(). Pushed track changes arrive in mqttCallback,
 * which either toggles the matching loaded track or loads the pushed one as a one-item playlist.
 * Player events go the other way: play and pause report state back through playOrPause, and a
 * finished tagged track asks the push manager for the next one. handlerAiResult takes next and
 * previous voice commands while a tagged track is current. The constructor registers both
 * callbacks on long-lived objects, so release() must be called to remove them.
 */
package com.vellenia.aimate.ai;

import android.support.annotation.NonNull;
import android.util.Log;

import com.jieli.JLTuringAi.SpeechAiManager;
import com.jieli.JLTuringAi.iot.MQTTCallbcak;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.component.audio.PlayAudio;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.ArrayList;
import java.util.List;

public class TuringSpeechAiHandler extends BaseSpeechAiHandler {

    static private String TAG = TuringSpeechAiHandler.class.getSimpleName();

    /**
     * Value stored in Music.getLocal() for tracks that came from the speech AI push; every branch
     * below checks it before acting.
     */
    public static final int RES_TYPE_TURING = 2;

    /**
     * Most recent tagged track seen by onMusicChanged; playOrPause reads and clears it.
     */
    private Music lastMusic;

    private String resHomePage = "";

    private SpeechAiManager mSpeechAiManager;
    private PlayAudio mPlayAudio;

    public String getResHomePage() {
        return resHomePage;
    }

    public TuringSpeechAiHandler(@NonNull String robotName) {
        // The manager is built with the given name, but the two-argument constructor receives the
        // fixed name, which is what setRobotName is called with.
        this(new SpeechAiManager(ContextUtil.getContext(), robotName), "图灵");
    }

    public TuringSpeechAiHandler(SpeechAiManager manager, String robotName) {
        super(manager, robotName);
        this.mSpeechAiManager = manager;
        SpeechAiManager.setRobotName(robotName);
        this.resHomePage = manager.getResHomePageUrl();
        // Both registrations hold this handler from shared objects until release() removes them.
        manager.registerMQTTCallbcak(mqttCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
    }

    private MQTTCallbcak mqttCallback = new MQTTCallbcak() {
        @Override
        public void onMusicInfoChange(JL_Music music, boolean isPlay) {
            super.onMusicInfoChange(music, isPlay);
            Log.e("sen", "------onMusicInfoChange----" + music.toString());
            JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
            if (player != null){
                Music currentPlayMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
                // A pushed track that is already current is only resumed or paused, which keeps
                // the player's position instead of reloading the track.
                if (currentPlayMusic != null && currentPlayMusic.getLocal() == RES_TYPE_TURING && currentPlayMusic.getId() == Long.valueOf(music.getId())){
                    if (isPlay )
                        player.play();
                    else
                        player.pause();
                }else {
                    if (isPlay ){
                        // Any other pushed track replaces the whole playlist with one converted
                        // track and starts it at index 0; a pause for a track that isn't loaded
                        // pauses whatever is playing.
                        List<JL_Music> mDatas = new ArrayList<>();
                        mDatas.add(music);
                        player.setData(AIUtil.convertJl_musicToMusic(mDatas,RES_TYPE_TURING));
                        player.play(0);
                        return;
                    }else {
                        player.pause();
                    }
                }
            }
        }
    };

    @Override
    protected void handlerAiResult(SpeechAiResult aiResult) {
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        // Voice commands are intercepted only for a successful result with an instruction, and
        // only while a tagged track is current; everything else goes to the base handler.
        if (aiResult == null || aiResult.getResult() != 1
                || aiResult.getInstruction() == null
                || player == null
                || player.getCurrentPlayMusic() == null
                || player.getCurrentPlayMusic().getLocal() != RES_TYPE_TURING) {
            super.handlerAiResult(aiResult);
            return;
        }
        // 6: next track, 5: previous track
        if (aiResult.getInstruction().getCode() == 6) {
            playNext();
        }else if (aiResult.getInstruction().getCode() == 5){
            playPre();
        }else {
            super.handlerAiResult(aiResult);
        }
    }

    private JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            super.onMusicPlay();
            playOrPause();
        }

        @Override
        public void onMusicPause() {
            super.onMusicPause();
            playOrPause();
        }

        @Override
        public void onMusicCompletion(Music music) {
            super.onMusicCompletion(music);
            // Tracks from other sources finish normally. A tagged track is paused first, and the
            // next one is requested from the push manager, because the playlist loaded by
            // onMusicInfoChange holds just that one track.
            if (music.getLocal() != RES_TYPE_TURING) return;
            JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
            player.pause();
            playNext();
        }

        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
            if (music.getLocal() != RES_TYPE_TURING) return;
            lastMusic = music;
        }
    };

    @Override
    public void release() {
        mSpeechAiManager.unregisterMQTTCallbcak(mqttCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        super.release();
    }

    public void playNext() {
        if ((mSpeechAiManager.getPushManager() != null)) {
            mSpeechAiManager.getPushManager().playNext();
        }
    }

    public void playPre() {
        if ((mSpeechAiManager.getPushManager() != null)) {
            mSpeechAiManager.getPushManager().playPrev();
        }
    }

    /**
     * Reports the play state to the push manager. For example, if tagged track A was remembered
     * and a local track is now current, A is reported as paused once and lastMusic is cleared.
     * Later events return early until a tagged track changes in again. A tagged current track is
     * reported with its real state only while lastMusic is set.
     */
    public void playOrPause() {
        boolean isPlay = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying();
        long musicId;
        String musicName;

        Music currentPlayMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        if (currentPlayMusic == null ) return;
        musicId = currentPlayMusic.getId();
        musicName = currentPlayMusic.getTitle();

        if (currentPlayMusic.getLocal() != RES_TYPE_TURING && lastMusic !=null){
            isPlay = false;
            musicId = lastMusic.getId();
            musicName = lastMusic.getTitle();
            lastMusic = null;
        }else if (lastMusic == null){
            return;
        }

        // With no push manager, nothing is reported, and lastMusic has already been cleared in the
        // first branch.
        if ((mSpeechAiManager.getPushManager() != null)) {
            Log.e(TAG, "playOrPause------isPlay=" + isPlay +"\tid="+ musicId);
            mSpeechAiManager.getPushManager().playOrPause(musicId, musicName, isPlay);
        }
    }
}
