/*
 * Builds a poem reply from the title, author and TTS text and sends it with instruction code 61,
 * the poem code in DefaultImpl.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.PoemFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class PoemImpl implements INluHandler<DomainResult> {

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        // 获取查询结果
        PoemFunc result = (PoemFunc) aiWifiResult.getDomain();
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        String poem = "";
        // A null title or author counts as empty, and the two are joined with no separator between
        // them.
        poem = poem + (result.getTitle() == null ? "" : result.getTitle());
        poem = poem + (result.getAuthor() == null ? "" : result.getAuthor());
        // A newline is added only when title or author produced text; with both null the message
        // is the TTS alone. For example, title A and author B give AB, a newline, then the TTS.
        if (!TextUtils.isEmpty(poem)){
            poem = poem + "\n";
        }
        poem = poem + aiWifiResult.getTts();
        speechAiResult.setMessage(poem);
        speechAiResult.setType(1);
        Instruction instruction = new Instruction();
        instruction.setCode(61);
        speechAiResult.setInstruction(instruction);
        handlerResultListener.onResult(speechAiResult);
    }
}
