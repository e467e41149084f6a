/*
 * Translates a volume voice command into an Instruction code and a reply mode. The ARG1 values map
 * to codes 19, 20, 75 and 76, and VALUE1_5 maps to -1. A -1 code swaps the message for a fixed
 * notice and marks the result as chat mode. Missing TTS text falls back to a default reply in
 * command mode. A null attribute list goes straight to fail.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.text.TextUtils;

import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;

import java.util.List;

public class VolumeHandler implements INluHandler<DomainResult> {
    public final static String ARG1 = "音量控制";
    public final static String VALUE1_1 = "调高";
    public final static String VALUE1_2 = "调低";
    public final static String VALUE1_3 = "最大";
    public final static String VALUE1_4 = "最小";
    public final static String VALUE1_5 = "适中";
    public final static String ARG2 = "音量调节刻度";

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
            // Compares with equals on the attribute's name, so a null name throws
            // NullPointerException. When several ARG1 attributes match, the last one sets the
            // code.
            if (attribute.getAttrName().equals(ARG1)) {
                String arg1 = attribute.getAttrValue();
                if (arg1.equals(VALUE1_1)) {
                    instruction.setCode(19);
                } else if (arg1.equals(VALUE1_2)) {
                    instruction.setCode(20);
                } else if (arg1.equals(VALUE1_3)){
                    instruction.setCode(75);
                } else if (arg1.equals(VALUE1_4)){
                    instruction.setCode(76);
                } else if (arg1.equals(VALUE1_5)) {
                    // VALUE1_5 has no device code. Setting -1 routes it to the notice branch
                    // below.
                    instruction.setCode(-1);
                }
            }
            // ARG2 is matched but its value is never read, so it cannot change the code or the
            // reply.
            if (attribute.getAttrName().equals(ARG2)){
                //暂不处理
            }
        }
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        String message = data.getTtsText();
        // This check runs before the empty-text check. A -1 code therefore always ends in chat
        // mode, because its fixed message is never empty.
        if (-1 == instruction.getCode()) {
            message = "我还不会这项操作噢";
            result.setCode(CodeUtil.CODE_CHAT_MODE);
        }
        // For example, VALUE1_1 with null TTS text gives code 19, the message "好的" and
        // CODE_CMD_MODE.
        if (TextUtils.isEmpty(message)) {
            message = "好的";
            result.setCode(CodeUtil.CODE_CMD_MODE);
        }
        result.setMessage(message);
        result.setInstruction(instruction);
        listener.onResult(result);
    }

    /**
     * Sets result and type but no code or instruction, unlike both success branches.
     */
    private void fail(HandlerResultListener listener) {
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setMessage("我还不明白你要怎么操作");
        listener.onResult(result);
    }
}
