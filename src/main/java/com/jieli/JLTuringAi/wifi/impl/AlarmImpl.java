/*
 * Turns an alarm intent from the speech service into a stored AlarmEvent and reports the outcome
 * through the handler listener. The constructor takes the AlarmDBManager and MyTimerTask
 * singletons and calls update once. onHandler builds a reply, derives the alarm time from the end
 * date and time fields, and passes both to insertAlarm. The query and delete helpers work the same
 * way: read a time range from the database, fill a SpeechAiResult, call the listener, then refresh
 * the timer task, so the listener always fires before the refresh.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.content.Context;
import android.database.SQLException;

import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.database.AlarmDBManager;
import com.jieli.ai.deepbrain.tasks.MyTimerTask;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.JLTuringAi.wifi.SpeechAiManager;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AlarmFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;

import java.util.List;
import java.util.Locale;

public class AlarmImpl implements INluHandler<DomainResult> {

    private AlarmDBManager alarmDBManager;
    private MyTimerTask myTimerTask;
    public AlarmImpl(Context context) {
        alarmDBManager = AlarmDBManager.getInstance(context);
        myTimerTask = MyTimerTask.getInstance();
        checkAlarmList();
    }

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult speechAiResult= new SpeechAiResult();
        AIWifiResult aiWifiResult = (AIWifiResult) domainResult.getObject();
        // 获取查询结果
        AlarmFunc result = (AlarmFunc) aiWifiResult.getDomain();
        // Result 1 and the message set here are provisional: insertAlarm keeps them on success but
        // replaces result, code and message when the insert throws.
        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        speechAiResult.setMessage(generateString(result));
        speechAiResult.setType(1);
        Instruction instruction = new Instruction();
        // 54 is the same instruction code that DefaultImpl.generateInstruction assigns to the
        // alarm domain.
        instruction.setCode(54);
        speechAiResult.setInstruction(instruction);

        AlarmEvent event = new AlarmEvent();
        // The end date and the time are joined with one space and parsed with the
        // TimeFormat.yyyyMMddHHmmss pattern into epoch milliseconds; the start date and duration
        // fields only reach the spoken message.
        long date = TimeFormat.getDateMillTime(result.getEndDate()+ " " + result.getTime(), TimeFormat.yyyyMMddHHmmss);
        event.setDate(date).setEvent("闹钟时间到");
        insertAlarm(event,speechAiResult,handlerResultListener);

    }

    private String generateString(AlarmFunc func) {
        return String.format(Locale.CHINA, "开始日期：%s，闹钟时间：%s，闹钟时长：%s，闹钟日期：%s",
                func.getStartDate(), func.getTime(), func.getTimeLen(), func.getEndDate());
    }

    private void viewAlarmList(long date, long endDate, HandlerResultListener listener) {
        List<AlarmEvent> list = alarmDBManager.queryAlarmList(date, endDate);
        SpeechAiResult aiResult = new SpeechAiResult();
        // A null list is the only failure case; an empty list still succeeds and yields just the
        // header line.
        if(list!=null){
            StringBuilder sb = new StringBuilder();
            sb.append("为你查询到的行程:\n");
            for (AlarmEvent event : list) {
                sb.append(TimeFormat.formatYMDHMS(event.getDate()));
                sb.append(" ");
                sb.append(event.getEvent());
                sb.append("\n");
            }
            aiResult.setResult(1);
            aiResult.setObject(list);
            aiResult.setMessage(sb.toString());
        }else{
            aiResult.setResult(0);
            aiResult.setCode(CodeUtil.CODE_NONE_SEARCH_ALARM);
            aiResult.setMessage(CodeUtil.translateCode(CodeUtil.CODE_NONE_SEARCH_ALARM));
        }
        listener.onResult(aiResult);
    }


    private void insertAlarm(AlarmEvent event, SpeechAiResult aiResult, HandlerResultListener listener) {
        try {
            alarmDBManager.insertAlarm(event);
            aiResult.setResult(1);
            // The robot name and a confirmation line are put in front of the summary that
            // generateString built.
            aiResult.setMessage(SpeechAiManager.getRobotName() +"已为您记录日程\n" + aiResult.getMessage());
            aiResult.setObject(event);
        } catch (SQLException e) {
            e.printStackTrace();
            aiResult.setResult(0);
            aiResult.setCode(CodeUtil.CODE_ALARM_FAILED);
            aiResult.setMessage(CodeUtil.translateCode(CodeUtil.CODE_ALARM_FAILED));
        }
        // The listener is called on both outcomes, and the timer refresh after it runs even when
        // the insert failed.
        listener.onResult(aiResult);
        checkAlarmList();
    }
    private void removeAlarms(long date, long endDate, HandlerResultListener listener) {
        List<AlarmEvent> list = alarmDBManager.queryAlarmList(date, endDate);
       SpeechAiResult aiResult = new SpeechAiResult();
       if(list!=null){
           for (AlarmEvent event : list) {
               try {
                   alarmDBManager.deleteAlarm(event.getId());
               } catch (SQLException e) {
                   e.printStackTrace();
                   // A failed delete ends the loop; events after it in the list stay in the table,
                   // and the reply built below does not change.
                   break;
               }
           }
           aiResult.setResult(1);
           // Only the range start is named in the message, formatted by TimeFormat.formatYMDHMS.
           aiResult.setMessage("已删除" + TimeFormat.formatYMDHMS(date) + "的日程");
       }else{
           aiResult.setResult(0);
           aiResult.setCode(CodeUtil.CODE_DELETE_ALARM_FAILED);
           aiResult.setMessage(CodeUtil.translateCode(CodeUtil.CODE_DELETE_ALARM_FAILED));
       }
       listener.onResult(aiResult);
       checkAlarmList();
    }
    /**
     * The constructor and every path that reads or changes the alarm table end here, so
     * MyTimerTask.update is called after each of them.
     */
    private void checkAlarmList() {
        myTimerTask.update();
    }
}
