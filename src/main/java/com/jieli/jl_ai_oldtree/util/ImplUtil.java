/*
 * Converts a speech analysis result into player types: a JL_Music for a song result, and an
 * Instruction whose numeric code is chosen from the result's field and intention. The helpers
 * supply fallbacks. getOutput returns the default for null or empty text. exchange turns an id
 * into an int, or 0 when it cannot parse. getCoverUrl prefers the big picture URL over the small
 * one. covertJL_Music builds on exchange and getCoverUrl.
 */
package com.jieli.jl_ai_oldtree.util;

import android.text.TextUtils;

import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.valdelix.talk.AnalysisResult;

/**
 * 转换工具类（语义结果及转换为播放的实体）
 *{@link JL_Music}{@link com.jieli.jlAI.bean.Instruction}
 */
public class ImplUtil {

    /**
     * 如果为空，获取默认值
     * @param text 源
     * @param defaultTxt 默认字符串
     * @return
     */
    public static String getOutput(String text, String defaultTxt){
        return TextUtils.isEmpty(text) ? defaultTxt : text;
    }

    /**
     * 字符转数字
     * @param text
     * @return
     */
    public static int exchange(String text){
        if(TextUtils.isEmpty(text)){
            return 0;
        }
        // isDigitsOnly rejects signs and spaces, so "-5" yields 0. A digit string too large for
        // int, such as "9999999999", makes valueOf throw and also yields 0.
        if(TextUtils.isDigitsOnly(text)){
            try {
                return Integer.valueOf(text);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getCoverUrl(AnalysisResult analysisResult){
        String result = "";
        if(analysisResult == null){
            return result;
        }
        // When neither URL is set, an empty string is returned, never null.
        if(!TextUtils.isEmpty(analysisResult.getSongBigPicUrl())){
            result = analysisResult.getSongBigPicUrl();
        }else if(!TextUtils.isEmpty(analysisResult.getSongSmallPicUrl())){
            result = analysisResult.getSongSmallPicUrl();
        }
        return result;
    }

    /**
     * 生成音乐实体
     * @param analysisResult 语义结果
     * @return
     */
    public static JL_Music covertJL_Music(AnalysisResult analysisResult){
        if(analysisResult == null){
            return null;
        }
        // A result without a song URL gives null, so a music entry is built only when there is a
        // URL to play.
        String url = analysisResult.getSongUrl();
        if(url == null || url.length() <= 0){
            return null;
        }
        JL_Music jl_music = new JL_Music();
        // A song id that is not plain digits becomes 0.
        jl_music.setId(exchange(analysisResult.getSongId()));
        jl_music.setAlbum(analysisResult.getAlbumId());
        jl_music.setArtist(analysisResult.getSongAuthor());
        jl_music.setCoverUrl(getCoverUrl(analysisResult));
        jl_music.setTitle(analysisResult.getSongName());
        jl_music.setUrl(url);
        jl_music.setDuration(analysisResult.getSongTimeLen());
        return jl_music;
    }

    /**
     * 生成Instruction
     * @param analysisResult 语义结果
     * @return {@link Instruction}
     */
    public static Instruction covertInstruction(AnalysisResult analysisResult){
        if(analysisResult == null){
            return null;
        }
        int field = analysisResult.getField();
        int intent = analysisResult.getIntention();
        Instruction instruction = new Instruction();
        // Field 0 maps to code 56 and field 1 to 31. Fields 2 and 3 refine the code by intention
        // and return null for a negative intention. Field 4 gives 66 and carries the first
        // intention parameter as the object. Any other field needs a song URL and then gives 31,
        // the same as field 1.
        switch (field){
            case 0:
                instruction.setCode(56);
                break;
            case 1:
                instruction.setCode(31);
                break;
            case 2:
                    if (intent < 0) {
                        return null;
                    }
                    // Intention 2 has no case and falls to the default. For example, field 2 with
                    // intention 2 gives code 0, while intention 3 gives 4.
                    switch (intent) {
                        case 0:
                            instruction.setCode(5);
                            break;
                        case 1:
                            instruction.setCode(6);
                            break;
                        case 3:
                            instruction.setCode(4);
                            break;
                        case 4:
                            instruction.setCode(1);
                            break;
                        case 5:
                            instruction.setCode(19);
                            break;
                        case 6:
                            instruction.setCode(20);
                            break;
                        default:
                            instruction.setCode(0);
                            break;
                    }
                break;
            case 3:
                    if (intent < 0) {
                        return null;
                    }
                    switch (intent) {
                        case 0:
                            instruction.setCode(54);
                            break;
                        case 1:
                            instruction.setCode(55);
                            break;
                        // Any intention other than 1 gives 54, the same as intention 0.
                        default:
                            instruction.setCode(54);
                            break;
                    }
                break;
            case 4:
                instruction.setCode(66);
                instruction.setObject(analysisResult.getIntentionParam1());
                break;
            default:
                // Without a song URL an unknown field produces no instruction at all.
                String url = analysisResult.getSongUrl();
                if(url == null || url.length() <= 0){
                    return null;
                }
                instruction.setCode(31);
                break;
        }
        return instruction;
    }
}
