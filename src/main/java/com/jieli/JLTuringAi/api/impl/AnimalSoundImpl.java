/*
 * Turns an animal-sound reply into a one-track playlist and a play instruction. The sound's name
 * becomes both title and artist, and its URL is both the track and the object carried by
 * instruction code 62.
 */
package com.jieli.JLTuringAi.api.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.AlnimalSound;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 动物叫声
 */
public class AnimalSoundImpl implements INluHandler<DomainResult> {

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener listener) {
        List<JL_Music> playList = new ArrayList<>();
        SpeechAiResult cloudResult = new SpeechAiResult();
        ApiResult result = (ApiResult) domainResult.getObject();
        AlnimalSound alnimalSound = (AlnimalSound) result.getDomain();
        JL_Music music = new JL_Music();
        music.setTitle(alnimalSound.getName());
        music.setArtist(alnimalSound.getName());
        music.setUrl(alnimalSound.getUrl());

        // The list always holds exactly this one track and is returned as the result object.
        playList.add(music);
        cloudResult.setResult(1);
        cloudResult.setCode(result.getCode());
        // The service's TTS text is preferred; only when it is null or empty is a message built
        // from the animal's name.
        if (!TextUtils.isEmpty(result.getTts())) {
            cloudResult.setMessage(result.getTts());
        } else {
            cloudResult.setMessage(alnimalSound.getName() + "的叫声是这样的");
        }
        cloudResult.setType(1);
        cloudResult.setObject(playList);
        Instruction instruction = new Instruction();
        instruction.setObject(music.getUrl());
        // 播放叫声指令
        instruction.setCode(62);
        cloudResult.setInstruction(instruction);
        listener.onResult(cloudResult);
    }
}
