/*
 * Turns a parsed command result into a spoken reply for the listener. When the command carries no
 * attribute list, it replies through fail without an instruction. Otherwise it attaches an
 * Instruction whose code is set to -1 after the attribute loop, and it speaks the command's TTS
 * text or a default reply.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.text.TextUtils;

import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.List;

@Deprecated
public class PlayFractionHandler implements INluHandler<DomainResult> {
    public final static String ARG1 = "快进后退";
    public final static String ARG2 = "播放进度";

    @Override
    public void onHandler(DomainResult event, HandlerResultListener listener) {
        // The cast assumes the event object is a CommandData; any other type throws
        // ClassCastException before the listener is called.
        CommandData data = (CommandData) event.getObject();
        List<CommonAttribute> attributes = data.getCommandAttrs();
        // A null attribute list takes the fail reply, so no instruction reaches the listener. An
        // empty list still takes the normal path.
        if (null == attributes) {
            fail(listener);
            return;
        }
        Instruction instruction = new Instruction();
        for (CommonAttribute attribute : attributes) {
            if (attribute.getAttrName().equals(ARG1)) {
                String arg1 = attribute.getAttrValue();

            }
        }
        // This runs after the loop, so the code is -1 whatever attributes were seen.
        instruction.setCode(-1);
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        String message = data.getTtsText();
        // Both null and "" TTS text fall back to the fixed default reply.
        if (TextUtils.isEmpty(message)) {
            message = "好的";
        }
        result.setMessage(message);
        result.setInstruction(instruction);
        listener.onResult(result);
    }

    /**
     * Uses the same result and type values as a success, but sets a fixed message and no
     * instruction.
     */
    private void fail(HandlerResultListener listener) {
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setMessage("我还不明白你要怎么操作");
        listener.onResult(result);
    }
}
