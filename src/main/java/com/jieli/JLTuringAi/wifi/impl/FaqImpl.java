/*
 * Answers a FAQ result with the service's TTS text and picks an instruction from the action and
 * emotion fields.
 */
package com.jieli.JLTuringAi.wifi.impl;

import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class FaqImpl implements INluHandler<DomainResult> {

	private static final String tag = "FaqImpl";

	@Override
	public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        speechAiResult.setMessage(aiWifiResult.getTts());
        speechAiResult.setType(1);
        Instruction instruction = new Instruction();
        int action = aiWifiResult.getAction();
        // Without emotion the action is mapped to an instruction code, otherwise it is treated as chat
        if(aiWifiResult.getEmotion()==0) {
            // Actions 0 to 3 map to codes 6, 5, 0 and 4; any other action leaves the code a new
            // Instruction starts with. For example, action 2 with emotion 0 yields code 0.
            if (action == 0) {
                instruction.setCode(6);
            } else if (action == 1) {
                instruction.setCode(5);
            } else if (action == 2) {
                instruction.setCode(0);
            } else if (action == 3) {
                instruction.setCode(4);
            }
        }else{
            // 56 matches the chat code used by ChatImpl.
            instruction.setCode(56);
        }
        speechAiResult.setInstruction(instruction);
        handlerResultListener.onResult(speechAiResult);
	}
}
