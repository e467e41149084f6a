/*
 * Builds a poem-domain speech result. It puts the poem's header fields in front of the reply's TTS
 * text, then reports it with instruction code 61 in one listener call.
 */
package com.jieli.JLTuringAi.api.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Poem;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class PoemImpl implements INluHandler<DomainResult> {
    @Override
    public void onHandler(DomainResult data, HandlerResultListener listener) {
        SpeechAiResult result = new SpeechAiResult();
        ApiResult apiResult= (ApiResult) data.getObject();
        Poem poem= (Poem) apiResult.getDomain();
        result.setResult(1);
        result.setCode(apiResult.getCode());
        String msg="";

        // Name, author and year are joined with no separator, and null parts are skipped. For
        // example, "静夜思", "李白" and a null year give "静夜思李白".
        msg+=(poem.getName()==null?"":poem.getName());
        msg+=(poem.getAuthor()==null?"":poem.getAuthor());
        msg+=(poem.getYear()==null?"":poem.getYear());
        // The newline is added only when some header text exists, so a poem with no name, author
        // or year has a message of just the TTS.
        if(!TextUtils.isEmpty(msg)){
            msg+="\n";
        }
        msg+=apiResult.getTts();

        result.setMessage(msg);
        result.setType(1);
        Instruction instruction=new Instruction();
        instruction.setCode(61);
        result.setInstruction(instruction);
        listener.onResult(result);
    }
}
