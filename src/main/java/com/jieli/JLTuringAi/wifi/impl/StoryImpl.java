/*
 * Routes a story intent by operate value exactly as MusicImpl does for music: 1000, 1100 and 1101
 * start a search through Apputil.searchMusicOrStory, while the control codes map straight to
 * instructions.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.utils.Apputil;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class StoryImpl implements INluHandler<DomainResult> {
    private String tag =  getClass().getSimpleName();

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        StoryFunc storyFunc = (StoryFunc) aiWifiResult.getDomain();
        // Without service TTS, the reply announces the story title instead.
        String tts = TextUtils.isEmpty(aiWifiResult.getTts()) ? "准备播放故事"+storyFunc.getTitle() : aiWifiResult.getTts();
        SpeechAiResult speechAiResult = new SpeechAiResult(1, 1, aiWifiResult.getCode(), tts);
        switch (storyFunc.getOperate()) {
            case 1000:
            case 1100:
            case 1101: {
                Apputil.searchMusicOrStory(
                        Apputil.coverToJlMusic(storyFunc),aiWifiResult.getAsr(),
                        speechAiResult,handlerResultListener);
                // Returning here skips the onResult call below; the search call received the
                // listener and is left to answer.
                return;
            }
            // 1200 and 2002 share code 4, 1300 gives 0, 2005 gives 5 and 2006 gives 6, the same
            // codes FaqImpl picks for actions 3, 2, 1 and 0.
            case 1200:
            case 2002:
                speechAiResult.setInstruction(new Instruction(4));
                break;
            case 1300:
                speechAiResult.setInstruction(new Instruction(0));
                break;
            case 2005: {
                speechAiResult.setInstruction(new Instruction(5));
                break;
            }
            case 2006: {
                speechAiResult.setInstruction(new Instruction(6));
                break;
            }
            default:
                // Any other operate value overwrites the TTS with an unknown-command message and
                // leaves the instruction unset.
                speechAiResult.setMessage("未知指令");
                break;
        }
        handlerResultListener.onResult(speechAiResult);
    }
}
