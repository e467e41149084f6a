/*
 * Maps a favourite or unfavourite voice command onto an Instruction code and replies to the
 * listener with the command's TTS text. It scans the attribute list for ARG1 and sets code 78 for
 * VALUE1_1 or 79 for VALUE1_2. A null attribute list goes to fail, which sends a fixed message
 * with no instruction.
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

public class StarMusicHandler implements INluHandler<DomainResult> {
    public final static String ARG1 = "收藏控制";
    public final static String VALUE1_1 = "收藏";
    public final static String VALUE1_2 = "取消收藏";

    @Override
    public void onHandler(DomainResult event, HandlerResultListener listener) {
        CommandData data = (CommandData) event.getObject();
        List<CommonAttribute> attributes = data.getCommandAttrs();
        if (null == attributes) {
            fail(listener);
            return;
        }
        Instruction instruction = new Instruction();
        for (CommonAttribute attribute : attributes) {
            // A null attribute name throws NullPointerException here. If several ARG1 attributes
            // match, the last one's code wins.
            if (attribute.getAttrName().equals(ARG1)) {
                String arg1 = attribute.getAttrValue();
                if (arg1.equals(VALUE1_1)) {
                    instruction.setCode(78);
                } else if (arg1.equals(VALUE1_2)) {
                    instruction.setCode(79);
                }
            }
        }
        // Result 1 and type 5 are the same as in fail, so the listener tells the two paths apart
        // by message and instruction.
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        String message = data.getTtsText();
        if (TextUtils.isEmpty(message)) {
            message = "好的";
        }
        result.setMessage(message);
        result.setInstruction(instruction);
        listener.onResult(result);
    }

    private void fail(HandlerResultListener listener) {
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setMessage("我还不明白你要怎么操作");
        listener.onResult(result);
    }
}
