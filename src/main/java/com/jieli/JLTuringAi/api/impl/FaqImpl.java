/*
 * Builds the reply for a knowledge-base answer: the TTS text becomes the message, and the Faq
 * domain's emotion and action strings pick the instruction code.
 */
package com.jieli.JLTuringAi.api.impl;

import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Faq;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

/**
 * 知识库 处理
 */
public class FaqImpl implements INluHandler<DomainResult> {
    private static final String tag = FaqImpl.class.getSimpleName();

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener listener) {
        SpeechAiResult cloudResult = new SpeechAiResult();
        ApiResult result = (ApiResult) domainResult.getObject();
        cloudResult.setResult(1);
        cloudResult.setCode(result.getCode());
        cloudResult.setMessage(result.getTts());
        cloudResult.setType(1);
        Instruction instruction = new Instruction();
        Faq faq = (Faq) result.getDomain();
        // 按动作编号映射到对应指令
        if ("0".equals(faq.getEmotion())) {
            if ("0".equals(faq.getAction())) {
                instruction.setCode(6);
            } else if ("1".equals(faq.getAction())) {
                instruction.setCode(5);
            } else if ("2".equals(faq.getAction())) {
                instruction.setCode(0);
            } else if ("3".equals(faq.getAction())) {
                instruction.setCode(4);
            }
        } else {
            instruction.setCode(56);
        }

        cloudResult.setInstruction(instruction);
        listener.onResult(cloudResult);

    }


}
