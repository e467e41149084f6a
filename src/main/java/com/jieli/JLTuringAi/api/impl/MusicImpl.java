/*
 * Turns a music-domain reply into a speech result and an instruction code. The reply is read from
 * the DomainResult object as an ApiResult, and its domain as a Music. The operate state picks the
 * branch. For play states with a usable URL, the result and the listener are handed to
 * Apputil.searchMusicOrStory. Every other branch reports to the listener once, at the end of
 * onHandler.
 */
package com.jieli.JLTuringAi.api.impl;

import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Music;
import com.jieli.JLTuringAi.utils.Apputil;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;

public class MusicImpl implements INluHandler<DomainResult> {

    private String tag = getClass().getSimpleName();

    @Override
    public void onHandler(DomainResult data, HandlerResultListener listener) {
        ApiResult apiResult= (ApiResult) data.getObject();
        Music music= (Music) apiResult.getDomain();
        SpeechAiResult result=new SpeechAiResult(1,1,apiResult.getCode());
        // Any state not listed, including 1300's neighbours not shown here, falls to default and
        // gets no instruction.
        switch (apiResult.getOperateState()){
            case 1000:
            case 1100:
            case 1101:
                // A play state with no URL cannot be played, so the exception text from the reply
                // becomes the message and instruction 56 is set instead.
                if (TextUtils.isEmpty(music.getUrl())){
                    result.setMessage(apiResult.getException());
                    result.setInstruction(new Instruction(56));
                }else {
                    // The reply's TTS is preferred; if it is empty, the message becomes "准备播放音乐"
                    // plus the song name, for example "准备播放音乐晴天".
                    result.setMessage(TextUtils.isEmpty(apiResult.getTts()) ? "准备播放音乐"+ music.getName():apiResult.getTts());
                    Apputil.searchMusicOrStory(Apputil.coverToJlMusic(music),apiResult.getAsr(),result,listener);
                    // Returning here skips the listener call at the end, so the listener is passed
                    // to searchMusicOrStory along with the result.
                    return;
                }
                break;

            case 1200:
            case 2002:
                result.setMessage("暂停");
                result.setInstruction(new Instruction(4));
                break;
            case 1300:
                result.setMessage("播放");
                result.setInstruction(new Instruction(0));
                break;

            case 2005:
                result.setMessage("播放上一曲");
                result.setInstruction(new Instruction(5));
                break;

            case 2006:
                result.setMessage("播放下一曲");
                result.setInstruction(new Instruction(6));
                break;

            case 3001:
                result.setMessage("随机播放");
                result.setInstruction(new Instruction(89));
                break;
            case 3002:
                result.setMessage("单曲循环");
                result.setInstruction(new Instruction(86));
                break;
            case 3003:
                result.setMessage("列表循环");
                result.setInstruction(new Instruction(85));
                break;
            default:
                result.setMessage("未知指令");
                break;
        }
        // Reached by every branch except the play-with-URL one.
        listener.onResult(result);
    }
}
