/*
 * Enumerates voice command categories, each pairing a command code string with a Chinese display
 * name. Several constants share a code: SONG and SONG_PLAY both use the music code, and HOLIDAY,
 * TIME_IN_WORLD and DATE_IN_WORLD share one chat code. Mapping a code back to a single constant is
 * therefore ambiguous.
 */
package com.jieli.ai.deepbrain.internal;

/**
 * 提供出去不同的用户的，扩展的指令代码名称
 */
public enum CommandCode {
    SONG("CommandPlayMusic", "歌曲欣赏"),//歌曲
    SONG_PLAY("CommandPlayMusic", "歌曲名称播放"),
    CHILD_STORY("CommandChildrenStory", "儿童故事"),//儿童故事
    CHILD_MUSIC("CommandChildrenMusic", "儿童音乐"),//儿童音乐
    WEATHER("CommandQueryWeather", "天气查询"),//天气查询
    SONG_ACKNOWLEDGE("CommandPlayMusicType", "歌曲知识图谱"),
    FOJIAO_STORY("CommandFojiagushi", "佛教故事"),
    TAIJIAO_STORY("CommandTaijiaoyinyue", "胎教音乐"),
    ARITHMETIC("CommandChildrenArithmetic", "算术口诀"),
    JINGJU("C895169179828121600", "京剧赏析"),
    CHENGYU_STORY("C874645360100782080", "成语故事"),
    SHIWAN_WHY_STORY("CommandChildrenPedia", "十万个为什么"),
    GUNDONG_NEWS("C945112744628621312", "滚动头条"),
    ZONGHENG_NEWS("C945139340600684544", "新闻纵横"),
    FEIDIU_NEWS("C948430776389865472", "飞碟说"),
    DAHUATITAN_NEWS("C948434065646694400", "大话体坛"),
    CHILDREN_ENGLISH_CHAT("CommandChildrenEnglishConversation", "儿童英语对话"),
    CHILDREN_SINOLOGY("CommandChildrenSinology", "儿童国学"),
    CHILDREN_JOKE("CommandChildrenJoke", "儿童笑话"),
    CHILDREN_ENGLISH_STORY("C872489765780856832", "儿童英语故事"),
    CHILDREN_RIDDLE("CommandChildrenRiddle", "儿童谜语"),
    /**
     * This code starts with a lowercase letter, unlike the other named codes, so a case-sensitive
     * comparison must spell it exactly.
     */
    HOLIDAY("commandChat", "节日查询"),//节日查询
    TIME_IN_WORLD("commandChat", "时间查询"),
    DATE_IN_WORLD("commandChat", "日期查询"),
    VOLUME("C869871410066104320", "音量调节"),//音量调节
    MUSIC_FACTION("C870157362344783872", "播放进度控制"),//播放进度控制
    STAR_MUSIC("C869929360315154432", "音频收藏"),//音频收藏
    MUSIC_CONTROL("C869743351388598272", "播放控制"),//播放控制
    PHONE_CALL("C869743494606913536", "打电话"),//打电话
    APP_OPEN("C869878628500910080", "手机应用控制"),//打开app
    ALARM("CommandMemo", "备忘")//备忘
    ;

    private String code;
    private String name;

    CommandCode(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Each enum constant is a single shared instance, so these setters change the code or name for
     * every user of that constant in the process.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
