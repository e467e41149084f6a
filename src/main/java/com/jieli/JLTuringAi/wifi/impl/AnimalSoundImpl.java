/*
 * Wraps a single animal-sound clip from the speech result as a one-item JL_Music playlist and
 * sends it to the listener with instruction code 62, the code DefaultImpl also gives the
 * animal-sound and guess-sound domains.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AnimalSoundFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

public class AnimalSoundImpl implements INluHandler<DomainResult> {


    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        List<JL_Music> list = new ArrayList<>();
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        AnimalSoundFunc animalSoundFunc = (AnimalSoundFunc) aiWifiResult.getDomain();
        JL_Music jl_music = new JL_Music();
        // The animal name serves as both title and artist; the clip URL comes from the domain
        // object.
        jl_music.setTitle(animalSoundFunc.getAnimal());
        jl_music.setArtist(animalSoundFunc.getAnimal());
        jl_music.setUrl(animalSoundFunc.getUrl());
        list.add(jl_music);
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        // The service TTS wins when it is non-empty; otherwise a fallback sentence is built from
        // the animal name.
        if(!TextUtils.isEmpty(aiWifiResult.getTts())){
            speechAiResult.setMessage(aiWifiResult.getTts());
        }else{
            speechAiResult.setMessage(animalSoundFunc.getAnimal()+"的叫声是这样的");
        }
        speechAiResult.setType(1);
        // The list goes in the object slot so the receiver gets the playable URL with the reply.
        speechAiResult.setObject(list);
        Instruction instruction = new Instruction();
        instruction.setCode(62);
        speechAiResult.setInstruction(instruction);
        handlerResultListener.onResult(speechAiResult);
    }
}
