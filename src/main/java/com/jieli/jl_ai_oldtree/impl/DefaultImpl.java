/*
 * Turns a speech-analysis result into a SpeechAiResult and hands it to the listener. When the
 * AnalysisResult carries an album id, the album is fetched on a single background thread and the
 * reply is sent from that task's callbacks. Other results are answered at once as a one-song
 * album, as an alarm view, add or delete against AlarmDBManager, or as the raw analysis object.
 * After alarm operations, and once in the constructor, the stored future alarms are checked to
 * start or stop the AlarmTaskManager timer. release shuts down the executor, the timer and the
 * database.
 */
package com.jieli.jl_ai_oldtree.impl;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jl_ai_oldtree.SpeechAiManager;
import com.jieli.jl_ai_oldtree.bean.AlarmEvent;
import com.jieli.jl_ai_oldtree.database.AlarmDBManager;
import com.jieli.jl_ai_oldtree.task.GetOldTreeMusicList;
import com.jieli.jl_ai_oldtree.util.AlarmTaskManager;
import com.jieli.jl_ai_oldtree.util.DescUtil;
import com.jieli.jl_ai_oldtree.util.ImplUtil;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.valdelix.talk.AnalysisResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 默认的语义结果处理类
 *
 */
public class DefaultImpl implements INluHandler<DomainResult> {
    private static final String TAG = "zzc";

    /**
     * Shared manager; release closes it and clears the shared instance for every user of
     * getInstance.
     */
    private AlarmDBManager alarmDBManager;
    /**
     * Future alarms found by the latest checkAlarmList, or null when there are none. The local
     * lists in viewAlarmList and removeAlarms shadow this field.
     */
    private ArrayList<AlarmEvent> eventList;
    private AlarmTaskManager alarmTaskManager;
    /**
     * A single-thread executor, so album fetches run one at a time in the order they were
     * submitted.
     */
    private ExecutorService mThreadPoolService;

    public DefaultImpl(Context context) {
        alarmDBManager = AlarmDBManager.getInstance(context);
        alarmTaskManager = new AlarmTaskManager(context);
        mThreadPoolService = Executors.newSingleThreadExecutor();
        // Checking at construction starts the timer for alarms already stored, without waiting for
        // a voice command.
        checkAlarmList();
    }

    @Override
    public void onHandler(DomainResult data, final HandlerResultListener listener) {
        final SpeechAiResult result = new SpeechAiResult();
        // Null data, or an object that is not an AnalysisResult, falls through to the
        // network-error reply at the end.
        if (null != data && data.getObject() instanceof AnalysisResult) {
            final AnalysisResult aiResult = (AnalysisResult) data.getObject();
            String talkValue = aiResult.getTalkValue();
            final String albumId = aiResult.getAlbumId();
            Debug.i(TAG, "Field : " + aiResult.getField()
                    + " ,Intention : " + aiResult.getIntention() + " ,SongName : " + aiResult.getSongName()
                    + " ,AlbumId : " + aiResult.getAlbumId() + " ,Author : " + aiResult.getSongAuthor()
                    + " ,TalkValue : " + aiResult.getTalkValue()
                    + " ,playUrl : " + aiResult.getSongUrl()
                    + " ,getIntentionParam1 : " + aiResult.getIntentionParam1()
                    + " ,getIntentionParam2 : " + aiResult.getIntentionParam2()
                    + " ,getAskValue : " + aiResult.getAskValue());
            // Success is set up front; the alarm helpers may later overwrite it with 0.
            result.setResult(1);
            result.setType(3);
            Instruction ins = ImplUtil.covertInstruction(aiResult);
            if (null != ins) {
                result.setInstruction(ins);
            }
            // An empty talk value is replaced with the operation description when an instruction
            // exists, and with the default error text otherwise. The alarm helpers compare against
            // that operation text.
            if (TextUtils.isEmpty(talkValue)) {
                if (null != ins) {
                    talkValue = DescUtil.getInstance().getDesc(DescUtil.OPERATION_DESC);
                } else {
                    talkValue = DescUtil.getInstance().getDesc(DescUtil.DEFAULT_ERR_DESC);
                }
            }
            result.setMessage(talkValue);
            //说的是音乐
            if (!TextUtils.isEmpty(albumId)) {
                // If the executor is null or shut down, nothing is submitted and the listener gets
                // no reply for this request.
                if (null != mThreadPoolService && !mThreadPoolService.isShutdown()) {
                    // For album requests the listener is called only from one of these callbacks,
                    // after the fetch reports back.
                    mThreadPoolService.submit(new GetOldTreeMusicList(SpeechAiManager.mAnalysis, aiResult, new IDataListener<JL_Album>() {
                        @Override
                        public void onSuccess(JL_Album jl_album) {
                            result.setObject(jl_album);
                            listener.onResult(result);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // On a failed fetch, the reply falls back to a one-song album built
                            // from the analysis. If no song can be built, the result is sent
                            // without an object but still marked as a success.
                            Debug.w(TAG, "-GetOldTreeMusicList- code : " + errorCode + " ,message : " + message);
                            JL_Music myAudio = ImplUtil.covertJL_Music(aiResult);
                            if (null != myAudio) {
                                JL_Album album = new JL_Album();
                                album.setName(myAudio.getAlbum());
                                ArrayList<JL_Music> list = new ArrayList<>();
                                list.add(myAudio);
                                album.setMusicList(list);
                                result.setObject(album);
                            }
                            listener.onResult(result);
                        }
                    }));
                }
            } else {
                //说的是单曲
                JL_Music myAudio = ImplUtil.covertJL_Music(aiResult);
                // A song built from the analysis takes priority: an instruction is acted on as an
                // alarm only when no song can be built.
                if (null != myAudio) {
                    JL_Album album = new JL_Album();
                    album.setName(myAudio.getAlbum());
                    ArrayList<JL_Music> list = new ArrayList<>();
                    list.add(myAudio);
                    album.setMusicList(list);
                    result.setObject(album);
                } else if (null != ins) {
                    int op = ins.getCode();
                    // 53: 查看闹钟, 54: 添加闹钟, 55: 删除闹钟
                    if (op == 53 || op == 54 || op == 55) {
                        // The first parameter is the event text, and the second is a time string
                        // parsed with the yyyyMMddHHmmss pattern.
                        final String event = aiResult.getIntentionParam1();
                        final String targetTime = aiResult.getIntentionParam2();
                        Debug.i(TAG, "-->op: " + op + " ,targetTime : " + targetTime + " ,event : " + event);
                        switch (op) {
                            case 54:
                                AlarmEvent alarm = new AlarmEvent();
                                alarm.setEvent(event)
                                        .setDate(TimeFormat.getDateMillTime(targetTime, TimeFormat.yyyyMMddHHmmss));
                                insertAlarm(alarm, talkValue, result);
                                break;
                            case 53: {
                                // Start and end are equal, so queryAlarmTab takes its open-ended
                                // branch and every alarm at or after the parsed time is listed,
                                // not just alarms at that moment.
                                long date = TimeFormat.getDateMillTime(targetTime, TimeFormat.yyyyMMddHHmmss);
                                viewAlarmList(date, date, talkValue, result);
                            }
                            break;
                            case 55: {
                                // Removal uses the same open-ended range, so every alarm at or
                                // after the parsed time is deleted.
                                long date = TimeFormat.getDateMillTime(targetTime, TimeFormat.yyyyMMddHHmmss);
                                removeAlarms(date, date, talkValue, result);
                            }
                            break;
                        }
                        // Adding or deleting alarms may change the set of future alarms, so the
                        // timer is checked again.
                        checkAlarmList();
                    } else {
                        result.setObject(aiResult);
                    }
                } else {
                    result.setObject(aiResult);
                }
                // Every path except album fetches replies synchronously here.
                listener.onResult(result);
            }
        } else {
            result.setResult(0);
            result.setType(2);
            result.setCode(CodeUtil.CODE_NETWORK_ERROR);
            result.setMessage(DescUtil.getInstance().getDesc(DescUtil.DEFAULT_ERR_DESC));
            listener.onResult(result);
        }
    }

    /**
     * A null list, meaning no alarms at or after the date, yields result 0 with the no-alarm code
     * and its translated message.
     */
    private void viewAlarmList(long startDate, long endDate, String aiMessage, SpeechAiResult result) {
        List<AlarmEvent> eventList = alarmDBManager.queryAlarmList(startDate, endDate);
        if (null != eventList) {
            // A message equal to OPERATION_DESC is blanked so the output carries only the alarm text.
            if (DescUtil.getInstance().getDesc(DescUtil.OPERATION_DESC).equals(aiMessage)) {
                aiMessage = "";
            }
            result.setResult(1);
            result.setMessage(ImplUtil.getOutput(aiMessage, DescUtil.getInstance().getDesc(DescUtil.VIEW_ALARM_LIST)));
            result.setObject(eventList);
        } else {
            result.setResult(0);
            result.setCode(CodeUtil.CODE_NONE_SEARCH_ALARM);
            result.setMessage(CodeUtil.translateCode(CodeUtil.CODE_NONE_SEARCH_ALARM));
        }
    }

    /**
     * 添加闹钟
     */
    private void insertAlarm(AlarmEvent event, String aiMessage, SpeechAiResult result) {
        // The reply combines the remaining AI text with a tip that holds the formatted date and
        // event.
        try {
            if (DescUtil.getInstance().getDesc(DescUtil.OPERATION_DESC).equals(aiMessage)) {
                aiMessage = "";
            }
            alarmDBManager.insertAlarm(event);
            result.setResult(1);
            result.setMessage(ImplUtil.getOutput(aiMessage, getAddAlarmTip(TimeFormat.formatYMDHMS(event.getDate()), event.getEvent())));
            result.setObject(event);
        } catch (SQLException e) {
            e.printStackTrace();
            result.setResult(0);
            // The code is the exception's hash, so it varies per failure; the message always uses
            // the translation of CODE_ALARM_FAILED.
            result.setCode(e.hashCode());
            result.setMessage(CodeUtil.translateCode(CodeUtil.CODE_ALARM_FAILED));
        }
    }

    /**
     * 删除闹钟
     */
    private void removeAlarms(long startDate, long endDate, String aiMessage, SpeechAiResult result) {
        // Each found alarm is deleted by id. The loop stops at the first SQLException, alarms
        // already deleted stay deleted, and the result is still set to 1.
        List<AlarmEvent> eventList = alarmDBManager.queryAlarmList(startDate, endDate);
        if (null != eventList) {
            for (AlarmEvent alarm : eventList) {
                try {
                    alarmDBManager.deleteAlarm(alarm.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (DescUtil.getInstance().getDesc(DescUtil.OPERATION_DESC).equals(aiMessage)) {
                aiMessage = "";
            }
            result.setResult(1);
            result.setMessage(ImplUtil.getOutput(aiMessage, DescUtil.getInstance().getDesc(DescUtil.DEL_ALARM_TIP)));
        } else {
            // Nothing matched the range, so the delete-failed code is reported.
            result.setResult(0);
            result.setCode(CodeUtil.CODE_DELETE_ALARM_FAILED);
            result.setMessage(CodeUtil.translateCode(CodeUtil.CODE_DELETE_ALARM_FAILED));
        }
    }

    /**
     * Queries alarms from the current time with end 0, which is open-ended. If any exist the timer
     * starts; otherwise it stops.
     */
    private void checkAlarmList() {
        if (null != alarmDBManager) {
            Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();
            eventList = (ArrayList<AlarmEvent>) alarmDBManager.queryAlarmList(now, 0);
            if (null != eventList) {
                startTimer();
            } else {
                stopTimer();
            }
        }
    }

    /**
     * <p>描述：开启定时器</p>
     */
    private void startTimer() {
        if (null != alarmTaskManager) {
            alarmTaskManager.startAlarmTask(60 * 1000, 0);
        }
    }

    /**
     * <p>描述：关闭定时器</p>
     */
    private void stopTimer() {
        if (null != alarmTaskManager) {
            alarmTaskManager.stopAlarmTask();
        }
    }

    /**
     * After release, the timer and database references are null, so startTimer and stopTimer do
     * nothing. shutdownNow tries to interrupt a running album fetch.
     */
    public void release() {
        if (null != mThreadPoolService) {
            mThreadPoolService.shutdownNow();
            mThreadPoolService = null;
        }
        if (null != alarmTaskManager) {
            alarmTaskManager.release();
            alarmTaskManager = null;
        }
        if (null != alarmDBManager) {
            alarmDBManager.closeDB();
            alarmDBManager = null;
        }
    }

    /**
     * Formatting runs only when the tip contains %s. The date fills the first %s and the event the
     * second, e.g. "%s %s" becomes "<date> <event>". A format failure returns the unformatted tip,
     * and a null tip is returned as null.
     */
    private String getAddAlarmTip(String date, String event) {
        String tips = DescUtil.getInstance().getDesc(DescUtil.ADD_ALARM_TIP);
        if (null != tips && tips.length() > 0 && tips.contains("%s")) {
            try {
                tips = String.format(tips, date, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tips;
    }
}
