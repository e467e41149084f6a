/*
 * Turns an alarm reply from the language service into a spoken confirmation and a stored alarm.
 * onHandler reads the Alarm domain object, and with no time it answers immediately. Otherwise it
 * builds the message and a code-54 instruction, converts the end date and time into milliseconds
 * for an AlarmEvent, and passes the event to insertAlarm. insertAlarm writes the event through
 * AlarmDBManager, reports to the listener and then asks MyTimerTask to update. The list and remove
 * helpers query the same database by a millisecond range and report in the same way.
 */
package com.jieli.JLTuringAi.api.impl;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.jieli.JLTuringAi.api.json.Alarm;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.database.AlarmDBManager;
import com.jieli.ai.deepbrain.tasks.MyTimerTask;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.JLTuringAi.wifi.SpeechAiManager;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;

import java.util.List;
import java.util.Locale;

/**
 * 闹钟 处理
 */
public class AlarmImpl implements INluHandler<DomainResult> {

    /**
     * Shared database singleton obtained with the Context given to the constructor.
     */
    private AlarmDBManager alarmDBManager;
    private MyTimerTask myTimerTask;

    public AlarmImpl(Context context) {
        alarmDBManager = AlarmDBManager.getInstance(context);
        myTimerTask = MyTimerTask.getInstance();
    }

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener listener) {
        SpeechAiResult cloudResult = new SpeechAiResult();
        ApiResult result = (ApiResult) domainResult.getObject();
        Alarm alarm = (Alarm) result.getDomain();
        cloudResult.setResult(1);
        cloudResult.setCode(result.getCode());
        cloudResult.setType(1);
        // Without a time, no event is stored and no instruction is attached; the result is still 1
        // with an explanatory message.
        if (TextUtils.isEmpty(alarm.getTime())) {
            cloudResult.setMessage("你没有指定闹钟时间噢");
            listener.onResult(cloudResult);
        } else {
            // The spoken text shows the start date, while the stored event below uses the end
            // date.
            cloudResult.setMessage(generateString(alarm));
            Instruction instruction = new Instruction();
            // 日程提醒指令
            instruction.setCode(54);
            cloudResult.setInstruction(instruction);
            AlarmEvent event = new AlarmEvent();
            // Date and time are joined with a space and parsed into epoch milliseconds with
            // TimeFormat's yyyyMMddHHmmss pattern constant.
            event.setDate(TimeFormat.getDateMillTime(alarm.getEndDate() + " " + alarm.getTime(), TimeFormat.yyyyMMddHHmmss))
                    .setEvent("闹钟时间到");
            insertAlarm(event, cloudResult, listener);
        }
    }

    private String generateString(Alarm alarm) {
        // Locale.CHINA fixes the formatting locale, and the leading and trailing spaces are part
        // of the message.
        return String.format(Locale.CHINA, " 闹钟时间：%s %s ", alarm.getStartDate(), alarm.getTime());
    }

    private void viewAlarmList(long oldestDate, long latestDate, HandlerResultListener listener) {
        List<AlarmEvent> alarmEvents = alarmDBManager.queryAlarmList(oldestDate, latestDate);
        SpeechAiResult cloudResult = new SpeechAiResult();
        // A null list reports failure, while an empty list still reports success with only the
        // heading line.
        if (alarmEvents != null) {
            StringBuilder builder = new StringBuilder("为你查询到的行程:\n");
            for (AlarmEvent event : alarmEvents) {
                builder.append(TimeFormat.formatYMDHMS(event.getDate()))
                        .append(" ")
                        .append(event.getEvent())
                        .append("\n");
            }
            cloudResult.setResult(1);
            cloudResult.setObject(alarmEvents);
            cloudResult.setMessage(builder.toString());
        } else {
            cloudResult.setResult(0);
            cloudResult.setCode(CodeUtil.CODE_NONE_SEARCH_ALARM);
            cloudResult.setMessage(CodeUtil.translateCode(CodeUtil.CODE_NONE_SEARCH_ALARM));
        }
        listener.onResult(cloudResult);
    }

    private void insertAlarm(AlarmEvent event, SpeechAiResult cloudResult, HandlerResultListener listener) {

        try {
            // On success the robot name and a heading are put in front of the existing message. On
            // SQLException the result switches to 0 and the message is replaced by the translated
            // failure code.
            alarmDBManager.insertAlarm(event);
            cloudResult.setResult(1);
            cloudResult.setMessage(SpeechAiManager.getRobotName() + "已为你记录日程:\n" + cloudResult.getMessage());
            cloudResult.setObject(event);
        } catch (SQLException e) {
            e.printStackTrace();
            cloudResult.setResult(0);
            cloudResult.setCode(CodeUtil.CODE_ALARM_FAILED);
            cloudResult.setMessage(CodeUtil.translateCode(CodeUtil.CODE_ALARM_FAILED));
        }
        // The listener receives the result before the timer is updated, and the update runs on
        // both the success and the failure path.
        listener.onResult(cloudResult);
        checkAlarmList();
    }

    private void checkAlarmList() {
        myTimerTask.update();
    }

    private void removeAlarms(long oldestDate, long latestDate, HandlerResultListener listener) {
        List<AlarmEvent> alarmEvents = alarmDBManager.queryAlarmList(oldestDate, latestDate);
        SpeechAiResult cloudResult = new SpeechAiResult();
        if (alarmEvents != null) {
            for (AlarmEvent event : alarmEvents) {
                try {
                    // The first SQLException stops the remaining deletions, and the reply still
                    // uses result 1.
                    alarmDBManager.deleteAlarm(event.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                    break;
                }
            }
            cloudResult.setResult(1);
            // The message names only oldestDate, formatted by TimeFormat.formatYMDHMS.
            cloudResult.setMessage("已删除" + TimeFormat.formatYMDHMS(oldestDate) + "的日程");
        } else {
            cloudResult.setResult(0);
            cloudResult.setCode(CodeUtil.CODE_DELETE_ALARM_FAILED);
            cloudResult.setMessage(CodeUtil.translateCode(CodeUtil.CODE_DELETE_ALARM_FAILED));
        }
        listener.onResult(cloudResult);
        checkAlarmList();
    }
}
