/*
 * Handles any API reply that has no dedicated handler, turning it into a result whose message is
 * the service's TTS text and whose instruction comes from generateInstruction. generateInstruction
 * checks the reply's code against ApiCode constants in a fixed order. It maps that code to a
 * numeric instruction code, sometimes with an attached object. onHandler replaces a null return
 * with code 56 and attaches the whole ApiResult as the result object.
 */
package com.jieli.JLTuringAi.api.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.api.json.Alarm;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Phone;
import com.jieli.JLTuringAi.api.json.Setting;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.Debug;

public class DefaultImpl implements INluHandler<DomainResult> {
    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener listener) {
        SpeechAiResult cloudResult = new SpeechAiResult();
        // A non-ApiResult object is logged and dropped without calling the listener, so the caller
        // gets no result at all.
        if (!(domainResult.getObject() instanceof ApiResult)) {
            Debug.e("DefaultImpl", "DefaultImpl handleDomainResult DomainResult.getObject is not SdkResult object.");
            return;
        }
        ApiResult result = ((ApiResult) domainResult.getObject());
        cloudResult.setResult(1);
        cloudResult.setCode(result.getCode());
        cloudResult.setType(1);
        // Must run before getTts below. The TAKE_PHOTO branch replaces the reply's TTS text, and
        // that replacement is what gets spoken.
        Instruction instruction = generateInstruction(result);
        if (instruction == null) {
            instruction = new Instruction(56);
        }
        cloudResult.setInstruction(instruction);
        cloudResult.setMessage(result.getTts());
        cloudResult.setObject(result);
        listener.onResult(cloudResult);
    }

    @Nullable
    public static Instruction generateInstruction(ApiResult result) {
        Instruction instruction = new Instruction();
        int code = result.getCode();
        // Codes 40001 to 49999 yield null, while 40000 itself falls through to the branches below.
        if (code > 40000 && code < 50000) {// 异常code码
            return null;
        }
        // The chat flag is tested before any code, so a chat reply gets 56 whatever its code.
        if (result.isChat()) {
            instruction.setCode(56);
        } else if (ApiCode.SLEEP.is(code)) {//休眠
            instruction.setCode(57);
        } else if (ApiCode.SETTING.is(code)) {
            Log.i("sen", "-------setting------");
            //系统设置
            if (result.getOperateState() == Setting.INCREASE_BRIGHT) {
                instruction.setCode(70);
            } else if (result.getOperateState() == Setting.LOWER_BRIGHT) {
                instruction.setCode(71);
            } else if (result.getOperateState() == Setting.INCREASE_VOLUME) {
                instruction.setCode(19);
            } else if (result.getOperateState() == Setting.LOWER_VOLUME) {
                instruction.setCode(20);
            }
        } else if (ApiCode.WEATHER.is(code)) {//天气处理
            instruction.setCode(58);
        } else if (ApiCode.ALARM.is(code)) {
            Alarm alarm = (Alarm) result.getDomain();
            // The Alarm domain object is passed along with code 54, the same code AlarmImpl uses.
            instruction.setCode(54);
            instruction.setObject(alarm);
        } else if (ApiCode.ROBOT_MOTION.is(code)) {
            // Robot motion and GUESS_SOUND both map to -1.
            instruction.setCode(-1);
        } else if (ApiCode.DANCE.is(code)) {
            instruction.setCode(69);
            instruction.setObject(result.getDomain());
        } else if (ApiCode.BATTERY.is(code)) {
            instruction.setCode(72);
        } else if (ApiCode.TAKE_PHOTO.is(code)) {
            result.setTts("好的，主人你好摆好姿势噢");
            instruction.setCode(67);
        } else if (ApiCode.ALL_WHY.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.STORY.is(code)) {
            instruction.setCode(45);
        } else if (ApiCode.WIKI.is(code)) {
            instruction.setCode(65);
        } else if (ApiCode.POEM.is(code)) {
            instruction.setCode(61);
        } else if (ApiCode.TRANSLATION.is(code)) {
            instruction.setCode(68);
        } else if (ApiCode.CALCULATOR.is(code)) {
            instruction.setCode(60);
        } else if (ApiCode.ENGLISH_CONVERSATION.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.WEATHER.is(code)) {
            instruction.setCode(58);
        } else if (ApiCode.CALENDAR.is(code)) {
            instruction.setCode(59);
        } else if (ApiCode.GUESS_SOUND.is(code)) {
            instruction.setCode(-1);
        } else if (ApiCode.FAQ.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.TIP.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.JOKE.is(code)) {
            instruction.setCode(43);
        } else if (ApiCode.DOGGEREL.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.BRAIN_TEASERS.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.TONGUE_TEISTER.is(code)) {
            instruction.setCode(56);
        } else if (ApiCode.PHONE.is(code)) {
            instruction.setCode(66);
            Phone phone = (Phone) result.getDomain();
            // The number is preferred over the name. With neither present the method returns null,
            // which onHandler turns into code 56.
            if (!TextUtils.isEmpty(phone.getNumber())) {
                instruction.setObject(phone.getNumber());
            } else if (!TextUtils.isEmpty(phone.getName())) {
                instruction.setObject(phone.getName());
            } else {
                return null;
            }
        } else {
            //没找到,走机器人处理
            instruction.setCode(56);
        }

        return instruction;
    }


}
