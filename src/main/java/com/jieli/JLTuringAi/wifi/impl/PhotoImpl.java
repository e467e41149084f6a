/*
 * Answers a photo request by echoing the recognized speech after a short prefix and attaching
 * instruction code 67, the code DefaultImpl uses for the take-photo domain.
 */
package com.jieli.JLTuringAi.wifi.impl;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class PhotoImpl implements INluHandler<DomainResult> {

	@Override
	public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        // The message comes from the recognized text, not the service TTS; for example, recognized
        // text 拍照 gives 我要拍照.
        speechAiResult.setMessage("我要"+aiWifiResult.getAsr());
        speechAiResult.setType(1);
        Instruction instruction = new Instruction();
        instruction.setCode(67);
        speechAiResult.setInstruction(instruction);
        handlerResultListener.onResult(speechAiResult);

	}
}
