/*
 * Uses a SpeechAiManager as the engine and adds a push channel: music lists pushed through
 * MPushCallback are converted and played at once on the shared media player. The constructor sets
 * the global robot name, registers the push callback and caches the skill and resource home page
 * strings. release() clears those strings, unregisters the callback and then runs the base
 * release.
 */
package com.vellenia.aimate.ai;

import android.support.annotation.NonNull;

import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.ai.deepbrain.mpush.jieli.MPushCallback;
import com.jieli.component.audio.PlayAudio;
import com.jieli.jlAI.bean.JL_Music;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.List;

/**
 * 垠象接口类，继承 BaseSpeechAiHandler
 */
public class DeepbrainSpeechAiHandler extends BaseSpeechAiHandler {
    private static String TAG = "DeepbrainSpeechAiHandler";

    private SpeechAiManager mSpeechAiManager;
    private PlayAudio mPlayAudio;
    private String skillHomePage = "";
    private String resHomePage = "";

    /**
     * Builds the manager from the given robotName, but hands the fixed name 老树 to the handler, so
     * spoken reminders and records use 老树.
     */
    public DeepbrainSpeechAiHandler(@NonNull String robotName) {
        this(new SpeechAiManager(ContextUtil.getContext(), robotName, robotName), "老树");
    }

    /**
     * 注册推送回调并获取技能和资源主页
     */
    public DeepbrainSpeechAiHandler(SpeechAiManager iSpeechAiFunc, String robotName) {
        super(iSpeechAiFunc, robotName);
        mSpeechAiManager = iSpeechAiFunc;
        SpeechAiManager.setRobotName(robotName);
        mSpeechAiManager.registerMPushCallback(mMPushCallback);
        skillHomePage = mSpeechAiManager.getSkillHomePage();
        resHomePage = mSpeechAiManager.getResHomePage();
    }

    public String getResHomePage() {
        return resHomePage;
    }

    public String getSkillHomePage() {
        return skillHomePage;
    }

    /**
     * A pushed list replaces the player's queue and starts at track 0, outside the speech-result
     * flow and without touching isPlay.
     */
    private MPushCallback mMPushCallback = new MPushCallback() {
        @Override
        public void onMusicPush(List<JL_Music> list) {
            super.onMusicPush(list);
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().setData(
                    AIUtil.convertJl_musicToMusic(list, 1));
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().play(0);
        }
    };

    @Override
    public void release() {
        skillHomePage = "";
        resHomePage = "";
        mSpeechAiManager.unregisterMPushCallback(mMPushCallback);
        super.release();
    }
}
