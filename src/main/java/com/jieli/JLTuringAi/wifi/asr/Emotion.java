package com.jieli.JLTuringAi.wifi.asr;

public enum Emotion {
    EMOTION1(10100),  //疑问
    EMOTION2(10200),  //吐舌
    EMOTION3(10300),  //难过
    EMOTION4(10400),  //生气
    EMOTION5(10500),  //眨眼之微笑
    EMOTION6(10600),
    EMOTION7(10800),  //闭嘴
    //委屈=有点哭的样子
    EMOTION8(10900),  //委屈
    EMOTION9(11000),  //大口的笑
    EMOTION10(11200),  //滴汗呵呵
    EMOTION11(20600),  //可爱
    EMOTION12(20500),  //扮鬼脸
    EMOTION13(20400),  //深思
    //吃惊=OS脸
    EMOTION14(20300),  //吃惊
    EMOTION15(20200),  //高兴
    EMOTION16(20100),  //眨眼睛
    EMOTION17(20800),  //很生气
    EMOTION18(20900),  //大笑
    EMOTION19(21000),  //尴尬
    EMOTION20(21100),  //很受伤
    EMOTION21(21200),  //无语
    EMOTION22(21300),  //崩溃
    EMOTION23(21500)  //亲亲
    ;
    final int code;

    Emotion(int code) {
        this.code = code;
    }

    public static Emotion intToObj(int code){
        Emotion emotions[] = Emotion.values();
        for (Emotion e : emotions){
            if (e.code == code)
                return e;
        }
        return EMOTION3;
    }
}
