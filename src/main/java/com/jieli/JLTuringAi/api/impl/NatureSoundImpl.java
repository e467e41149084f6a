/*
 * Turns a nature-sound reply into a one-track playlist and a play instruction. The NatureSound
 * domain is copied into a JL_Music. That track becomes the result's object and also the
 * instruction's object. The listener is called once, synchronously.
 */
package com.jieli.JLTuringAi.api.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.NatureSound;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

public class NatureSoundImpl implements INluHandler<DomainResult> {
    @Override
    public void onHandler(DomainResult data, HandlerResultListener listener) {
        List<JL_Music> playList = new ArrayList<>();
        SpeechAiResult result = new SpeechAiResult();
        ApiResult apiResult = (ApiResult) data.getObject();
        NatureSound natureSound= (NatureSound) apiResult.getDomain();
        // The sound's name fills both title and artist. The URL comes from NatureSound.getUrl,
        // which is "" when the sound has no Resources.
        JL_Music music = new JL_Music();
        music.setTitle(natureSound.getName());
        music.setArtist(natureSound.getName());
        music.setUrl(natureSound.getUrl());
        playList.add(music);
        result.setResult(1);
        result.setCode(apiResult.getCode());
        // With no TTS, the message is built from the name. For example, a name of "雨" gives
        // "雨的声音是这样的".
        if(!TextUtils.isEmpty(apiResult.getTts())){
            result.setMessage(apiResult.getTts());
        }else{
            result.setMessage(natureSound.getName()+"的声音是这样的");
        }
        result.setType(1);
        result.setObject(playList);
        // The instruction carries the same URL as the track, under code 64.
        Instruction instruction=new Instruction();
        instruction.setObject(music.getUrl());
        instruction.setCode(64);
        result.setInstruction(instruction);
        listener.onResult(result);
    }
}
