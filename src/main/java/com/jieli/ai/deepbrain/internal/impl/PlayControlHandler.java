/*
 * Maps the "播放控制" value of a playback command to an instruction code and reports it with a reply.
 * Thirteen fixed values are recognised, and some of them share a code; an unknown value leaves the
 * instruction as constructed. The reply is the TTS text, or "好的" in command mode. When the code
 * reads -1, a fixed message is sent in chat mode instead. A missing attribute list yields a
 * fallback message with no instruction.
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

public class PlayControlHandler implements INluHandler<DomainResult> {

    /**
     * Attribute name whose value selects the control; the VALUE constants below are matched
     * against it exactly.
     */
    public static final String ARG1 = "播放控制";
    public static final String VALUE1_1 = "关闭";
    public static final String VALUE1_2 = "继续";
    public static final String VALUE1_3 = "停止";
    public static final String VALUE1_4 = "暂停";
    public static final String VALUE1_5 = "快退";
    public static final String VALUE1_6 = "快进";
    public static final String VALUE1_7 = "循环播放";
    public static final String VALUE1_8 = "顺序播放";
    public static final String VALUE1_9 = "列表循环";
    public static final String VALUE1_10 = "单曲循环";
    public static final String VALUE1_11 = "换一首";
    public static final String VALUE1_12 = "下一首";
    public static final String VALUE1_13 = "上一首";

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {

        CommandData data = (CommandData) domainResult.getObject();
        List<CommonAttribute> attributeList = data.getCommandAttrs();
        if(attributeList == null){
            fail(handlerResultListener);
            return;
        }
        Instruction instruction = new Instruction();
        // Only the "播放控制" attribute matters. If it appears more than once, the last recognised
        // value wins, because an unrecognised value does not reset the code.
        for(CommonAttribute item : attributeList){
            if (item.getAttrName().equals(ARG1)) {
                String control = item.getAttrValue();
                if (control.equals(VALUE1_1)) {
                    instruction.setCode(10);
                }
                else if (control.equals(VALUE1_2)) {
                    instruction.setCode(0);
                }
                else if (control.equals(VALUE1_3)) {
                    instruction.setCode(8);
                }
                else if (control.equals(VALUE1_4)) {
                    instruction.setCode(4);
                }
                else if (control.equals(VALUE1_5)) {
                    instruction.setCode(84);
                }
                else if (control.equals(VALUE1_6)) {
                    instruction.setCode(83);
                }
                else if (control.equals(VALUE1_7)) {
                    instruction.setCode(85);
                }
                else if (control.equals(VALUE1_8)) {
                    instruction.setCode(87);
                }
                else if (control.equals(VALUE1_9)) {
                    instruction.setCode(85);
                }
                else if (control.equals(VALUE1_10)) {
                    instruction.setCode(86);
                }
                else if (control.equals(VALUE1_11)) {
                    instruction.setCode(6);
                }
                else if (control.equals(VALUE1_12)) {
                    instruction.setCode(6);
                }
                else if (control.equals(VALUE1_13)) {
                    instruction.setCode(5);
                }
            }
        }
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        String retMessage = data.getTtsText();
        // A code of -1 switches to a fixed reply and chat mode; that reply is non-empty, so the
        // next block then leaves it alone.
        if(instruction.getCode() == -1){
            retMessage = "我还不会这项操作噢";
            result.setCode(CodeUtil.CODE_CHAT_MODE);
        }
        // Only an empty TTS text sets command mode. A non-empty TTS text with a matched code
        // leaves the result code as SpeechAiResult starts.
        if(TextUtils.isEmpty(retMessage)){
            retMessage = "好的";
            result.setCode(CodeUtil.CODE_CMD_MODE);
        }
        result.setMessage(retMessage);
        result.setInstruction(instruction);
        handlerResultListener.onResult(result);
    }

    /**
     * Fallback for a command without attributes; no instruction is attached.
     */
    private void fail(HandlerResultListener listener){
        SpeechAiResult result =  new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setMessage("我还不明白你要怎么操作");
        listener.onResult(result);
    }
}
