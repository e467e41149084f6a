/*
 * Handles any domain without a dedicated handler by echoing the service result, and supplies the
 * domain-to-instruction table whose codes the dedicated handlers also use. onHandler checks the
 * payload type, copies the code and TTS into a SpeechAiResult, attaches the whole AIWifiResult as
 * the object, and asks generateInstruction for the instruction. generateInstruction is public and
 * static, so it can be called without a handler instance; it tests the result code against each
 * AIWifiCode entry in order and takes the first match.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.support.annotation.Nullable;

import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AlarmFunc;
import com.jieli.JLTuringAi.wifi.json.AnimalSoundFunc;
import com.jieli.JLTuringAi.wifi.json.MusicFunc;
import com.jieli.JLTuringAi.wifi.json.OnlyUrlFunc;
import com.jieli.JLTuringAi.wifi.json.PhoneFunc;
import com.jieli.JLTuringAi.wifi.json.PoemFunc;
import com.jieli.JLTuringAi.wifi.json.ScreenFunc;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.JLTuringAi.wifi.json.VolumeFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.Debug;

public class DefaultImpl implements INluHandler<DomainResult>{
    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult speechAiResult = new SpeechAiResult();
        // When the payload is not an AIWifiResult the method logs and returns without calling the
        // listener, so the caller gets no reply for that request.
        if(!(domainResult.getObject() instanceof AIWifiResult)){
            Debug.e("DefaultImpl", "DefaultImpl handleDomainResult DomainResult.getObject is not AiWifiResult object.");
            return;
        }
        AIWifiResult aiResult = (AIWifiResult) domainResult.getObject();
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiResult.getCode());
        speechAiResult.setType(1);
        speechAiResult.setMessage(aiResult.getTts());
        // Unlike the dedicated handlers, this passes on the raw AIWifiResult itself, so a receiver
        // can read any field, including the domain object.
        speechAiResult.setObject(aiResult);
        speechAiResult.setInstruction(generateInstruction(aiResult));

        handlerResultListener.onResult(speechAiResult);
    }


    /**
     * Returns null for any code above 40000: for example 40001 yields no instruction, while 40000
     * falls through to the domain checks. A code that matches no AIWifiCode entry returns the
     * Instruction with whatever code a fresh Instruction holds.
     */
    @Nullable
    public static Instruction generateInstruction(AIWifiResult aiResult) {
        Instruction instruction = new Instruction();
        int code = aiResult.getCode();
        if (code > 40000) {
            return null;
        }
        if (AIWifiCode.CHAT.is(code)) {
            instruction.setCode(56);
        } else if (AIWifiCode.SLEEP.is(code)) {
            instruction.setCode(57);
        } else if (AIWifiCode.VOLUME.is(code)) {
            VolumeFunc func = (VolumeFunc) aiResult.getDomain();
            // Operate 1 maps to code 19; every other operate value maps to 20, not only one
            // opposite value.
            if (func.getOperate() == 1) {
                instruction.setCode(19);
            } else {
                instruction.setCode(20);
            }
        } else if (AIWifiCode.WEATHER.is(code)) {
            instruction.setCode(58);
        } else if (AIWifiCode.CALENDAR.is(code)) {
            instruction.setCode(59);
        } else if (AIWifiCode.CALCULATOR.is(code)) {
            instruction.setCode(60);
        } else if (AIWifiCode.MUSIC.is(code)) {
            MusicFunc func = (MusicFunc) aiResult.getDomain();
            instruction.setCode(31);
        } else if (AIWifiCode.STORY.is(code)) {
            StoryFunc func = (StoryFunc) aiResult.getDomain();
            instruction.setCode(45);
        } else if (AIWifiCode.POEM.is(code)) {
            PoemFunc func = (PoemFunc) aiResult.getDomain();
            instruction.setCode(61);
        } else if (AIWifiCode.ANIMAL_SOUND.is(code)) {
            AnimalSoundFunc func = (AnimalSoundFunc) aiResult.getDomain();
            instruction.setCode(62);
        } else if (AIWifiCode.WIKI.is(code)) {
            instruction.setCode(65);
        } else if (AIWifiCode.PHONE.is(code)) {
            PhoneFunc func = (PhoneFunc) aiResult.getDomain();
            instruction.setCode(66);
        } else if (AIWifiCode.GUESS_SOUND.is(code)) {
            OnlyUrlFunc func = (OnlyUrlFunc) aiResult.getDomain();
            // Guess-sound shares code 62 with animal sound, so the receiver sees both the same
            // way.
            instruction.setCode(62);
        } else if (AIWifiCode.TRANSLATION.is(code)) {
            instruction.setCode(68);
        } else if (AIWifiCode.DANCE.is(code)) {
            instruction.setCode(69);
        } else if (AIWifiCode.ENGLISH_CONVERSATION.is(code)) {
            // English conversation, robot motion, FAQ, interactivity and tip all map to -1.
            instruction.setCode(-1);
        } else if (AIWifiCode.INSTRUMENT_SOUND.is(code)) {
            instruction.setCode(63);
        } else if (AIWifiCode.NATURE_SOUND.is(code)) {
            instruction.setCode(64);
        } else if (AIWifiCode.SCREEN.is(code)) {
            ScreenFunc func = (ScreenFunc) aiResult.getDomain();
            // Same split as volume: operate 1 gives 70, any other value gives 71.
            if (func.getOperate() == 1) {
                instruction.setCode(70);
            } else {
                instruction.setCode(71);
            }
        } else if (AIWifiCode.BATTERY.is(code)) {
            instruction.setCode(72);
        } else if (AIWifiCode.ROBOT_MOTION.is(code)) {
            instruction.setCode(-1);
        } else if (AIWifiCode.TAKE_PHOTO.is(code)) {
            instruction.setCode(67);
        } else if (AIWifiCode.ALARM.is(code)) {
            AlarmFunc func = (AlarmFunc) aiResult.getDomain();
            instruction.setCode(54);
        } else if (AIWifiCode.START_APP.is(code)) {
            instruction.setCode(73);
        } else if (AIWifiCode.FAQ.is(code)) {
            instruction.setCode(-1);
        } else if (AIWifiCode.INTERACTIVITY.is(code)) {
            instruction.setCode(-1);
        } else if (AIWifiCode.TIP.is(code)) {
            instruction.setCode(-1);
        }
        return instruction;
    }
}
