/*
 * Builds a playlist from a command's link resources. Each resource becomes a JL_Music with its
 * URL, a sequential id starting at 0, and a title, artist and album taken from its attributes; the
 * resource name or "未知歌曲名" is the title fallback. A non-empty list is sent with instruction 31 and
 * a message from the TTS text or from the first title. A null or empty resource list yields result
 * 0 with code 100.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.text.TextUtils;

import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.ai.deepbrain.internal.json.meta.response.LinkResource;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

import java.util.ArrayList;
import java.util.List;

public class BaseMusicUrlImpl implements INluHandler<DomainResult> {

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        CommandData data = (CommandData) domainResult.getObject();
        List<LinkResource> list = data.getLinkResources();
        if(list == null){
            SpeechAiResult result = new SpeechAiResult();
            result.setResult(0);
            result.setCode(100);
            result.setMessage("未找到音乐资源");
            result.setType(5);
            handlerResultListener.onResult(result);
            return;
        }
        List<JL_Music> music_list = new ArrayList<JL_Music>();
        int index=0;
        // index gives the ids 0, 1, 2 and so on in resource order.
        for(LinkResource item : list){
            JL_Music music = new JL_Music();
            List<CommonAttribute> listAttr = item.getResAttrs();
            if(listAttr != null) {
                for(CommonAttribute attr : listAttr) {
                    // Names are lower-cased before matching, so "Title" and "TITLE" both count;
                    // when both song and title appear, whichever comes later sets the title.
                    String attrName = attr.getAttrName().toLowerCase();
                    if(attrName.equals("song") || attrName.equals("title")){
                        music.setTitle(attr.getAttrValue());
                    }
                    if(attrName.equals("artist") || attrName.equals("singer")){
                        music.setArtist(attr.getAttrValue());
                    }
                    // Only the name "ablum" sets the album here.
                    if(attrName.equals("ablum")) {
                        music.setAlbum(attr.getAttrValue());
                    }
                }
            }
            music.setUrl(item.getAccessURL());
            music.setId(index++);
            // An empty title from the attributes falls back to the resource name and then to a
            // fixed placeholder, so every entry ends up with a non-empty title.
            if(TextUtils.isEmpty(music.getTitle())){
                if(TextUtils.isEmpty(item.getResName())){
                    music.setTitle("未知歌曲名");
                }
                else {
                    music.setTitle(item.getResName());
                }
            }
            music_list.add(music);
        }
        SpeechAiResult result = new SpeechAiResult();
        // Every resource adds one entry, so this is empty only when the resource list was non-null
        // but had no items.
        if(music_list.isEmpty()){
            result.setResult(0);
            result.setCode(100);
            result.setMessage("未找到音乐资源");
            result.setType(5);
        }else {
            result.setResult(1);
            if(!TextUtils.isEmpty(data.getTtsText())) {
                result.setMessage(data.getTtsText());
            } else {
                // For example, a first title "X" gives the message "准备播放X".
                result.setMessage("准备播放"+music_list.get(0).getTitle());
            }
            result.setType(5);
            result.setObject(music_list);
            Instruction instruction = new Instruction();
            instruction.setCode(31);
            result.setInstruction(instruction);
        }
        handlerResultListener.onResult(result);
    }
}
