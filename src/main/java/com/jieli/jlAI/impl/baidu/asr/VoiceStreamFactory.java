/*
 * Holds one shared BaiduVoiceStream and builds the "#class.getVoiceStream()" string that wrapParam
 * stores as "infile" for stream input.
 */
package com.jieli.jlAI.impl.baidu.asr;

public class VoiceStreamFactory {

    private static BaiduVoiceStream mVoiceStream = new BaiduVoiceStream();

    public static BaiduVoiceStream getVoiceStream() {
        return mVoiceStream;
    }

    public static String createVoiveStreamMethod() {
        return "#" + VoiceStreamFactory.class.getName() + ".getVoiceStream()";
    }
}
