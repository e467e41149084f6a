/*
 * Turns a call command into instruction 66, whose object is a contact name cleaned of call
 * phrases. An empty "联系人" value gives instruction 56 instead. The reply is the TTS text, or "好的"
 * when that is empty. A missing attribute list yields a fallback message prefixed with the robot
 * name and no instruction.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.text.TextUtils;

import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;

import java.util.List;

public class PhoneCallHandler implements INluHandler<DomainResult> {

    public static final String ARG1 = "联系人";

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        CommandData data = (CommandData) domainResult.getObject();
        List<CommonAttribute> attributeList = data.getCommandAttrs();
        if(attributeList == null){
            fail(handlerResultListener);
            return;
        }
        Instruction instruction = new Instruction();
        // With several contact attributes the last one decides the code and object; with none, the
        // instruction stays as constructed.
        for(CommonAttribute item : attributeList){
            if(item.getAttrName().equals(PhoneCallHandler.ARG1)){
                String contact = item.getAttrValue();
                if(TextUtils.isEmpty(contact)){
                    instruction.setCode(56);
                }else {
                    contact = getContactName(contact);
                    instruction.setCode(66);
                    // Every "。" is removed, not only a trailing one.
                    if(contact.endsWith("。")){
                        contact = contact.replace("。","");
                    }
                    instruction.setObject(contact);
                }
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

    private void fail(HandlerResultListener handlerResultListener){
        SpeechAiResult result =  new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        result.setMessage(SpeechAiManager.getRobotName()+"还不明白你要怎么操作");
        handlerResultListener.onResult(result);
    }

    /**
     * Call phrases are stripped in order, and "拨打电话给" goes before "打电话给" so no stray "拨" remains;
     * for example, "打电话给妈妈吧" loses "打电话给" and then "吧", and returns "妈妈".
     */
    private String getContactName(String name){
        String contactName = name.replace("拨打电话给","");
        contactName = contactName.replace("打电话给","");
        contactName = contactName.replace("吧","");
        contactName = contactName.replace("打给","");
        contactName = contactName.replace("拨给","");
        // The start check reads the original name, and the length limit leaves "给" plus a single
        // character unchanged. When the check passes, every "给" is removed; for example, "给妈妈"
        // becomes "妈妈".
        if(name.startsWith("给") && name.length()>2){
            contactName = contactName.replace("给","");
        }
        return contactName;
    }

}
