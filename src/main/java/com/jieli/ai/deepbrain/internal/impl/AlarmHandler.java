/*
 * Turns a reminder command into a stored alarm. onHandler walks the command attributes to fill an
 * AlarmEvent with the event text, a type and an absolute time in milliseconds built from the
 * "executeTime" value; the other listed attribute names are checked but change nothing. An event
 * whose date is above zero is inserted through AlarmDBManager, then the listener receives the
 * result and the MyTimerTask instance is told to update. Any other event gets a prompt asking for
 * a time, with instruction 56. Each of the two paths reports one result to the listener.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.ai.deepbrain.bean.AlarmEvent;
import com.jieli.ai.deepbrain.database.AlarmDBManager;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.ai.deepbrain.tasks.MyTimerTask;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;

import java.util.Calendar;
import java.util.List;

public class AlarmHandler implements INluHandler<DomainResult> {
    /**
     * Obtained once through getInstance with the constructor's context; insertAlarm writes each
     * accepted event through it.
     */
    private AlarmDBManager alarmDBManager;
    /**
     * Updated by checkAlarmList after every insert attempt, whether or not the insert succeeded.
     */
    private MyTimerTask myTimerTask;

    public AlarmHandler(Context context){
        alarmDBManager = AlarmDBManager.getInstance(context);
        myTimerTask = MyTimerTask.getInstance();
    }

    @Override
    public void onHandler(DomainResult domainResult, HandlerResultListener handlerResultListener) {
        SpeechAiResult result = new SpeechAiResult();
        CommandData data = (CommandData) domainResult.getObject();
        List<CommonAttribute> attributeList = data.getCommandAttrs();
        AlarmEvent alarmEvent = new AlarmEvent();
        // Attributes are checked by name in list order, so a later attribute with the same name
        // overwrites the earlier value; "备忘时间" is skipped, so the time comes only from
        // "executeTime".
        for(CommonAttribute item : attributeList){
            if("备忘时间".equals(item.getAttrName())){
                continue;
            }
            // The event text is set only when this attribute is present; an empty value is
            // replaced by "未知日程".
            if("备忘事件".equals(item.getAttrName())){
                if(!TextUtils.isEmpty(item.getAttrValue())){
                    alarmEvent.setEvent(item.getAttrValue());
                }
                else {
                    alarmEvent.setEvent("未知日程");
                }
                continue;
            }
            if("executeTime".equals(item.getAttrName())){
                // The value holds six comma-separated numbers: year, month, day, hour, minute and
                // second, with a 1-based month; for example, a month field of 3 becomes Calendar
                // index 2, which is March.
                String[] timeStr = item.getAttrValue().split(",");
                // The calendar starts at the current time in the default time zone, but every
                // field down to the millisecond is then overwritten, so the result depends only on
                // the attribute value.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, Integer.valueOf(timeStr[0]));
                c.set(Calendar.MONTH, Integer.valueOf(timeStr[1])-1);
                c.set(Calendar.DAY_OF_MONTH,Integer.valueOf(timeStr[2]));
                c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStr[3]));
                c.set(Calendar.MINUTE, Integer.valueOf(timeStr[4]));
                c.set(Calendar.SECOND, Integer.valueOf(timeStr[5]));
                c.set(Calendar.MILLISECOND, 0);
                alarmEvent.setDate(c.getTimeInMillis());
            }
            if("executeTimeParseValid".equals(item.getAttrName())){
            }
            if("executeTimeParseSecond".equals(item.getAttrName())){
            }
            if("eventId".equals(item.getAttrName())){
            }
            if("eventType".equals(item.getAttrName())){
                alarmEvent.setType(item.getAttrValue());
            }
            if("action".equals(item.getAttrName())){

            }
            if("isExecute".equals(item.getAttrName())){
            }
            if("isOverDue".equals(item.getAttrName())){
            }
            if("eventContent".equals(item.getAttrName())){
            }
        }
        result.setResult(1);
        result.setType(5);
        // Only an event whose date is above zero is stored; without an "executeTime" attribute the
        // date keeps whatever AlarmEvent starts with.
        if(alarmEvent.getDate() > 0){// 时间有效
            insertAlarm(alarmEvent, result, handlerResultListener);
        }else {
            result.setInstruction(new Instruction(56));
            result.setMessage("你没有指定闹钟时间噢");
            handlerResultListener.onResult(result);
        }
    }

    /**
     * 新增闹钟
     * @param alarmEvent 闹钟实体
     * @param result SpeechAiResult实体
     * @param handlerResultListener 结果回调接口
     */
    private void insertAlarm(AlarmEvent alarmEvent, SpeechAiResult result, HandlerResultListener handlerResultListener) {
        // On success the result gets the confirmation message, the event and instruction 54. A
        // SQLException instead sets result 0, the alarm-failed code with its translated message,
        // and instruction 56.
        try {
            alarmDBManager.insertAlarm(alarmEvent);
            result.setMessage(SpeechAiManager.getRobotName() + "已为您记录日程");
            result.setObject(alarmEvent);
            result.setInstruction(new Instruction(54, alarmEvent));
        } catch (SQLException e) {
            e.printStackTrace();
            result.setResult(0);
            result.setCode(CodeUtil.CODE_ALARM_FAILED);
            result.setMessage(CodeUtil.translateCode(CodeUtil.CODE_ALARM_FAILED));
            result.setInstruction(new Instruction(56, alarmEvent));
        } finally {
            handlerResultListener.onResult(result);
            checkAlarmList();
        }
    }

    private void checkAlarmList() {
        myTimerTask.update();
    }


}
