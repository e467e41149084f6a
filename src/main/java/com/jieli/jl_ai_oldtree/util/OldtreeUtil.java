/*
 * Checks whether any song in an album has a null or empty URL.
 */
package com.jieli.jl_ai_oldtree.util;

import android.text.TextUtils;

import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;

public class OldtreeUtil {
    /**
     * 检查音乐专辑内是否存在URL为空的音乐
     */
    public static boolean albumHasEmptyUrl(JL_Album jl_album){
        // A null album throws instead of returning false. An empty music list returns false, and
        // the loop stops at the first song without a URL.
        if(jl_album == null){
            throw new RuntimeException("jl_album 参数不能为空");
        }
        for(JL_Music jl_music : jl_album.getMusicList()){
            if(TextUtils.isEmpty(jl_music.getUrl())){
                return true;
            }
        }
        return false;
    }
}
