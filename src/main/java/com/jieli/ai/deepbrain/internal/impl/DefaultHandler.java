/*
 * Handles commands that no specific handler takes. Every result starts as result 1 and type 5. A
 * data type of "hylink" goes to handlerHylink and anything else goes to handlerText. handlerText
 * replies with the TTS text, or the joined TTS texts of the text resources, or a fixed fallback
 * message, always with instruction 56. handlerHylink turns audio link resources into a JL_Music
 * list sent with instruction 31 in command mode. Non-audio links, and audio with neither resources
 * nor TTS text, get a chat-mode reply with instruction -1.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.text.TextUtils;

import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.ai.deepbrain.internal.json.meta.response.LinkResource;
import com.jieli.ai.deepbrain.internal.json.meta.response.TextResource;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 默认命令处理
 */
public class DefaultHandler implements INluHandler<DomainResult> {
    /**
     * Log tag for the Debug calls in this class.
     */
    private static String tag = "DefaultHandler";

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        CommandData data = (CommandData) domainResult.getObject();
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(1);
        result.setType(5);
        Debug.i(tag, "handle by default handle--->"+ data.toString());
        // Returns right after the link branch, so each call reports one result.
        if("hylink".equals(data.getDataType())){
            // 链接内容
            handlerHylink(result, data, handlerResultListener);
            return;
        }
        handlerText(result, data, handlerResultListener);
    }

    /**
     * 文本内容
     * @param result SpeechAiResult
     * @param data 语义数据实体
     * @param handlerResultListener 结果接口回调
     */
    private void handlerText(SpeechAiResult result, CommandData data, HandlerResultListener handlerResultListener) {
        // The command's own TTS text is preferred; the text resources are used only when it is
        // empty.
        String message = data.getTtsText();
        if(TextUtils.isEmpty(message)){
            List<TextResource> list = data.getTextResources();
            if(list != null) {
                // An empty but non-null message is kept, while a null one becomes "", so the +=
                // concatenation does not begin with "null".
                if(message == null){
                    message = "";
                }
                // Texts are joined in list order with no separator; for example, "A" and "B" give
                // "AB".
                for(TextResource item : list) {
                    message += item.getTtsText();
                }
            }
            // Also covers a null resource list, and resources whose texts join to nothing.
            if(TextUtils.isEmpty(message)){
                message = "我还不能理解你的话噢";
            }
        }
        result.setMessage(message);
        result.setInstruction(new Instruction(56));
        handlerResultListener.onResult(result);
    }

    /**
     * 链接内容
     * @param result SpeechAiResult
     * @param data 语义数据实体
     * @param handlerResultListener 结果接口回调
     */
    private void handlerHylink(SpeechAiResult result, CommandData data, HandlerResultListener handlerResultListener) {
        ArrayList<JL_Music> musicList;
        // This stays "" for non-audio links, which sends them to the fallback at the end.
        String ttsText = "";
        if("audio".equals(data.getLinkType())) {
            ttsText = data.getTtsText();
            musicList = new ArrayList<JL_Music>();
            // Ids start at the current time in milliseconds and rise by one per resource, so they
            // are distinct within one list.
            long time = new Date().getTime();
            if(data.getLinkResources()!=null && data.getLinkResources().size()>0){
                List<LinkResource> linkResourcesList =  data.getLinkResources();
                for(LinkResource item : linkResourcesList) {
                    JL_Music music = new JL_Music();
                    music.setTitle(item.getResName());
                    music.setUrl(item.getAccessURL());
                    music.setId(time++);
                    List<CommonAttribute> extAttribute = item.getResAttrs();
                    if(extAttribute != null) {
                        // Names match exactly, case included. Only artist, album and a digits-only
                        // duration change the entry, and each matched name moves straight on to
                        // the next attribute.
                        for (CommonAttribute attr : extAttribute) {
                            if ("artist".equals(attr.getAttrName())) {
                                if (!TextUtils.isEmpty(attr.getAttrValue())) {
                                    music.setArtist(attr.getAttrValue());
                                }
                                continue;
                            }
                            if ("language".equals(attr.getAttrName())) {
                                if (!TextUtils.isEmpty(attr.getAttrValue())) {

                                }
                                continue;
                            }
                            if ("album".equals(attr.getAttrName())) {
                                if (!TextUtils.isEmpty(attr.getAttrValue())) {
                                    music.setAlbum(attr.getAttrValue());
                                }
                                continue;
                            }
                            if ("publishDate".equals(attr.getAttrName())) {
                                if (!TextUtils.isEmpty(attr.getAttrValue())) {

                                }
                                continue;
                            }
                            if ("format".equals(attr.getAttrName())) {
                                if (!TextUtils.isEmpty(attr.getAttrValue())) {

                                }
                                continue;
                            }
                            if ("tags".equals(attr.getAttrName())) {
                                if (!TextUtils.isEmpty(attr.getAttrValue())) {

                                }
                                continue;
                            }
                            if ("duration".equals(attr.getAttrName())) {
                                // The emptiness check comes first because isDigitsOnly returns
                                // true for "", which would let Integer.valueOf("") through.
                                if (!TextUtils.isEmpty(attr.getAttrValue())
                                        && TextUtils.isDigitsOnly(attr.getAttrValue())) {
                                    music.setDuration(Integer.valueOf(attr.getAttrValue()));
                                }
                                continue;
                            }
                            if ("bitRate".equals(attr.getAttrName())) {
                                if (!TextUtils.isDigitsOnly(attr.getAttrValue())) {

                                }
                                continue;
                            }
                            if ("streamSize".equals(attr.getAttrName())) {
                                if (!TextUtils.isDigitsOnly(attr.getAttrValue())) {

                                }
                                continue;
                            }
                        }
                    }
                    musicList.add(music);
                }
            }
            else if(data.getTtsText() != null){
                ttsText = data.getTtsText();
            }
            if(musicList.size() > 0){
                // A generated message names the first entry; for example, a first title X gives
                // "为你找到:X".
                if(TextUtils.isEmpty(ttsText)) {
                    ttsText = "为你找到:" + musicList.get(0).getTitle();
                }
                Debug.i(tag,"list----------->" + musicList);
                result.setInstruction(new Instruction(31));
                result.setObject(musicList);
                result.setCode(CodeUtil.CODE_CMD_MODE);
            }
        }

        // Reached for non-audio links and for audio replies with neither resources nor TTS text;
        // these get instruction -1 and chat mode.
        if(TextUtils.isEmpty(ttsText)){ // 无有效语义链接
            ttsText = "暂时还不能处理非音频类资源噢";
            result.setInstruction(new Instruction(-1));
            result.setCode(CodeUtil.CODE_CHAT_MODE);
        }

        result.setMessage(ttsText);
        handlerResultListener.onResult(result);
    }

}
