/*
 * Passes a chat reply straight through: the service's TTS text becomes the message and instruction
 * code 56 is attached, the same code DefaultImpl uses for the chat domain and FaqImpl uses when an
 * emotion is present.
 */
package com.jieli.JLTuringAi.wifi.impl;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class ChatImpl implements INluHandler<DomainResult> {

	@Override
	public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        aiWifiResult.getEmotion();
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        speechAiResult.setMessage(aiWifiResult.getTts());
        speechAiResult.setType(1);
        Instruction instruction = new Instruction();
        instruction.setCode(56);
        speechAiResult.setInstruction(instruction);
        handlerResultListener.onResult(speechAiResult);

	}
}
