/*
 * Packs one instrument-sound clip as a single-entry JL_Music list and returns it with instruction
 * code 63, which DefaultImpl also assigns to the instrument-sound domain; NatureSoundImpl follows
 * the same steps with code 64.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.OnlyUrlFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

public class InstrumentSoundImpl implements INluHandler<DomainResult> {


    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        List<JL_Music> list = new ArrayList<>();
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        OnlyUrlFunc instrument = (OnlyUrlFunc) aiWifiResult.getDomain();
        JL_Music jl_music = new JL_Music();
        // The recognized speech text becomes the title; only the URL is read from the domain
        // object.
        jl_music.setTitle(aiWifiResult.getAsr() );
        jl_music.setUrl(instrument.getUrl());
        list.add(jl_music);
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        // When the service TTS is empty, the recognized text is spoken back instead.
        if(!TextUtils.isEmpty(aiWifiResult.getTts())){
            speechAiResult.setMessage(aiWifiResult.getTts());
        }else{
            speechAiResult.setMessage(aiWifiResult.getAsr());
        }
        speechAiResult.setType(1);
        speechAiResult.setObject(list);
        Instruction instruction = new Instruction();
        instruction.setCode(63);
        speechAiResult.setInstruction(instruction);
        handlerResultListener.onResult(speechAiResult);
    }
}
