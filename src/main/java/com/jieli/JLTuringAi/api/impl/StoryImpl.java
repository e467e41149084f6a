/*
 * Handles story-domain replies much like the music handler. The Story is converted to a JL_Music
 * up front, and the spoken text is chosen before the switch. Play states hand everything to
 * Apputil.searchMusicOrStory and return. The other listed states only attach an instruction code
 * before the single listener call at the end.
 */
package com.jieli.JLTuringAi.api.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Story;
import com.jieli.JLTuringAi.utils.Apputil;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class StoryImpl implements INluHandler<DomainResult> {

    private String tag=getClass().getSimpleName();
    @Override
    public void onHandler(DomainResult data, HandlerResultListener listener) {
        ApiResult apiResult= (ApiResult) data.getObject();
        Story story= (Story) apiResult.getDomain();
        JL_Music music = Apputil.coverToJlMusic(story);
        // The reply's TTS wins. Otherwise the text is "准备播放故事" plus the story name.
        String tts=(TextUtils.isEmpty(apiResult.getTts()) ? "准备播放故事"+ story.getName():apiResult.getTts());
        // The spoken text goes into the result at construction, so the branches that only set an
        // instruction keep it.
        SpeechAiResult result=new SpeechAiResult(1,1,apiResult.getCode(),tts);
        switch (apiResult.getOperateState()){
            case 1000:
            case 1100:
            case 1101:
                // Unlike the music handler, there is no empty-URL check. The converted story
                // always goes to the search, and the listener travels with it.
                Apputil.searchMusicOrStory(music,apiResult.getAsr(),result,listener);
                return;
            case 1200:
            case 2002:
                result.setInstruction(new Instruction(4));
                break;
            case 1300:
                result.setInstruction(new Instruction(0));
                break;

            case 2005:
                result.setInstruction(new Instruction(5));
                break;

            case 2006:
                result.setInstruction(new Instruction(6));
                break;


            // States 3001 to 3003, which the music handler maps to play modes, land here for
            // stories.
            default:
                result.setMessage("未知指令");
                break;
        }
        listener.onResult(result);
    }
}
