/*
 * Turns an instrument-sound reply into a one-track playlist titled with the instrument's name. The
 * track's URL is also carried by instruction code 63 for playback, and no artist is set.
 */
package com.jieli.JLTuringAi.api.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.InstrumentSound;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐器声音处理
 */
public class InstrumentSoundImpl implements INluHandler<DomainResult> {
    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener listener) {
        List<JL_Music> playList = new ArrayList<>();
        SpeechAiResult cloudResult = new SpeechAiResult();
        ApiResult result = (ApiResult) domainResult.getObject();
        InstrumentSound instrumentSound = (InstrumentSound) result.getDomain();
        JL_Music music = new JL_Music();
        music.setTitle(instrumentSound.getName());
        music.setUrl(instrumentSound.getUrl());
        playList.add(music);
        cloudResult.setResult(1);
        cloudResult.setCode(result.getCode());
        // The service's TTS text wins; only a null or empty one falls back to a message built from
        // the instrument name.
        if (!TextUtils.isEmpty(result.getTts())) {
            cloudResult.setMessage(result.getTts());
        } else {
            cloudResult.setMessage(instrumentSound.getName() + "的声音是这样的");
        }
        cloudResult.setType(1);
        // The list holds just this track and is returned as the result object alongside the
        // instruction.
        cloudResult.setObject(playList);
        Instruction instruction = new Instruction();
        // 播放乐器声音指令
        instruction.setCode(63);
        instruction.setObject(music.getUrl());
        cloudResult.setInstruction(instruction);
        listener.onResult(cloudResult);
    }
}
