/*
 * Maps an app-control command to an instruction. The code is 73 by default or when the "控制动作"
 * value is "打开", and 82 for any other value; the instruction's object is the app name from the
 * "应用名称" attribute. The reply is the command's TTS text, or "好的" when that is empty. A missing
 * attribute list yields a fallback message with no instruction.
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

public class AppHandler implements INluHandler<DomainResult> {

    /**
     * Attribute name whose value becomes the instruction's object, the application name.
     */
    public static final String ARG1 = "应用名称";

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        CommandData data = (CommandData) domainResult.getObject();
        List<CommonAttribute> attributeList = data.getCommandAttrs();
        if(attributeList == null){
            fail(handlerResultListener);
            return;
        }
        Instruction instruction = new Instruction();
        // 指令
        instruction.setCode(73);
        // Later attributes overwrite earlier ones, so the last action and the last app name win.
        for(CommonAttribute item : attributeList){

            if(item.getAttrName().equals("控制动作")){
                if(item.getAttrValue().equals("打开")){
                    instruction.setCode(73);
                }
                else {
                    instruction.setCode(82);
                }
            }
            if(item.getAttrName().equals(AppHandler.ARG1)){
                String appName = item.getAttrValue();
                // replace removes every "。" in the name, not only the trailing one; for example,
                // "相机。" becomes "相机".
                if(appName.endsWith("。")){
                    appName = appName.replace("。","");
                }
                instruction.setObject(appName);
            }
        }
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setCode(CodeUtil.CODE_CMD_MODE);
        String retMessage = data.getTtsText();
        if(TextUtils.isEmpty(retMessage)){
            retMessage = "好的";
        }
        result.setMessage(retMessage);
        result.setInstruction(instruction);
        handlerResultListener.onResult(result);
    }

    /**
     * Fallback reply for a command without attributes; it carries no instruction.
     */
    private void fail(HandlerResultListener handlerResultListener){
        SpeechAiResult result =  new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setMessage("我还不明白你要怎么操作");
        handlerResultListener.onResult(result);
    }
}
