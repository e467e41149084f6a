/*
 * Turns touches on an image button into click, long-press and voice-recording callbacks. A down
 * posts a delayed MSG_LONG_CLICK to mHandler; if the press outlasts PRESS_INTERVAL, the handler
 * reports a long click and, unless isNotNeedRecord is set, starts recording through mAudioManager.
 * The following up decides the outcome from the wall-clock time since firstDownTime. A short press
 * becomes an onClick posted through the same handler, while a long one ends the long click, stops
 * recording and reports either the output file path or a too-short error. recordState and the
 * queued messages are the state shared between the touch path and the handler.
 */
package com.vellenia.aimate.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.jieli.component.audio.AudioManager;

import java.util.Calendar;

/**
 * 处理语音,按住录音，离开结束录音 支持点击
 */

public class RecordImageButton extends ImageButton {

    private float downY;// 记录按下的Y偏移

    /**
     * Filled by init from every constructor; each use below is null-checked, so without it presses
     * still produce click and long-click callbacks but no recording.
     */
    private AudioManager mAudioManager;
    /**
     * Optional: every callback is null-checked, so with no listener a long press still starts and
     * stops a recording but reports nothing.
     */
    private RecordButtonListener recordButtonListener;

    /**
     * 录音状态
     */
    private final static int RECORD_STATE_OFF = 0;
    private final static int RECORD_STATE_ON = 1;
    /**
     * Becomes ON in the handler just before startRecordAndFile is called, and goes back OFF only
     * inside stopRecording; while it is ON, a new down queues no long-click message.
     */
    private int recordState = RECORD_STATE_OFF;

    /**
     * 是否为取消录音状态
     */
    private boolean isCanceled = false;

    /**
     * 主要是防止长按误触发短按消息
     */
    private static final int MSG_LONG_CLICK = 1234;
    /**
     * A short click is sent through mHandler rather than called directly, so onClick runs after
     * onTouchEvent has returned.
     */
    private static final int MSG_SHORT_CLICK = 2333;
    /**
     * 免去频繁做UI操作，设立方法在此限制时间范围内只能响应一个操作
     */
    private final static int PRESS_INTERVAL = 500;
    /**
     * Wall-clock milliseconds of the last down that began a press; ACTION_UP and ACTION_CANCEL
     * both measure from it, and a down ignored while recording leaves the older value in place.
     */
    private long firstDownTime;//首次按下的时间
    /**
     * 录音时间过短
     */
    private static final int MIN_RECORD_TIME = 1000;
    /**
     * When true, a long press still gives onLongClick and onLongClickFinish but starts no
     * recording; it is read again at ACTION_UP, so turning it on while already recording makes the
     * up skip the stop, leaving it to stopRecording or a cancel.
     */
    private boolean isNotNeedRecord = false;// 用来判定长按时就不需要录音了,直接长按完成

    /**
     * Messages run later on the thread that built this view, outside onTouchEvent; MSG_LONG_CLICK
     * arrives PRESS_INTERVAL ms after a down unless an up or a cancel removes it first.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_LONG_CLICK:
                        if (recordButtonListener != null) {
                            // Reported before the recording check, so it fires even when
                            // isNotNeedRecord is set or a recording is already running.
                            recordButtonListener.onLongClick();
                        }
                        /**
                         * 防止录音中再次Post消息指令触发录音开始操作
                         */
                        if (!isNotNeedRecord && recordState == RECORD_STATE_OFF) {
                            // Set before the start call and kept whatever that call returns, so a
                            // start that fails is still followed by stopRecording on the next up
                            // or cancel.
                            recordState = RECORD_STATE_ON;
                            // 说明是开始录音
                            if (mAudioManager != null) {
                                int ret = mAudioManager.startRecordAndFile();
                                // 1 表示开始录音成功
                                if (ret == 1) {
                                    if (recordButtonListener != null) {
                                        recordButtonListener.onRecordStart();
                                    }
                                } else {
                                    if (recordButtonListener != null) {
                                        // Any return other than 1 goes to the listener with the
                                        // text AudioManager.getErrorMessage gives for that code.
                                        recordButtonListener.onRecordError(ret, AudioManager.getErrorMessage(ret));
                                    }
                                }
                            }
                        }
                        break;
                    case MSG_SHORT_CLICK:
                        if (recordButtonListener != null) {
                            recordButtonListener.onClick();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    public RecordImageButton(Context context) {
        super(context);
        init();
    }

    public RecordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mAudioManager = AudioManager.getInstance();
    }

    /**
     * 设置录音监听器
     */
    public void setRecordButtonListener(RecordButtonListener recordButtonListener) {
        this.recordButtonListener = recordButtonListener;
    }

    /**
     * 设置是否不需要开始录音
     */
    public void setNotNeedRecord(boolean notNeedRecord) {
        isNotNeedRecord = notNeedRecord;
    }

    /**
     * 判断是否不需要开始录音
     *
     * @return 是否不需要录音
     */
    public boolean isNotNeedRecord() {
        return isNotNeedRecord;
    }

    /**
     * Returns true for every event, null included, and never calls super, so this view consumes
     * the whole gesture and any ordinary OnClickListener on the ImageButton never fires; clicks
     * reach callers only through the listener.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A down while recording is ignored, so no second long-click message is queued
                    // and firstDownTime is not reset.
                    if(recordState != RECORD_STATE_ON) {
                        downY = event.getY();// 当按下的时候手指Y相对按钮Y的偏移

                        if(mHandler != null) {
                            Calendar cal = Calendar.getInstance();
                            firstDownTime = cal.getTimeInMillis();
                            mHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, PRESS_INTERVAL);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Calendar cal = Calendar.getInstance();
                    long lastUpTime = cal.getTimeInMillis();
                    // With a down at 0, an up at 300 ms is a click; at 1200 ms it is a long press
                    // recorded for 1200 − 500 = 700 ms, under MIN_RECORD_TIME, giving error 4124;
                    // at 1800 ms the 1300 ms recording ends with onRecordEnd. An up at exactly 500
                    // ms counts as short.
                    if (lastUpTime - firstDownTime > PRESS_INTERVAL) {
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        if (recordButtonListener != null) {
                            recordButtonListener.onLongClickFinish();
                        }
                        if (!isNotNeedRecord && recordState == RECORD_STATE_ON) {
                            stopRecording();
                            // PRESS_INTERVAL is subtracted because recording began only when
                            // MSG_LONG_CLICK fired, about that long after the down.
                            long durTime = lastUpTime - firstDownTime - PRESS_INTERVAL;
                            if (durTime < MIN_RECORD_TIME) {
                                if (recordButtonListener != null) {
                                    recordButtonListener.onRecordError(4124, "录音时间过短");
                                }
                            } else {
                                if (recordButtonListener != null) {
                                    if (mAudioManager != null) {
                                        recordButtonListener.onRecordEnd(mAudioManager.getOutFilePath());
                                    }
                                }
                            }
                        }
                    } else {
                        if(mHandler != null) {
                            // Dropping the pending long click keeps a press just under
                            // PRESS_INTERVAL from starting a recording after its up has been
                            // handled.
                            mHandler.removeMessages(MSG_LONG_CLICK);
                            mHandler.sendEmptyMessage(MSG_SHORT_CLICK);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A parent took the gesture: no click or long click follows, and a long press
                    // that already began ends and stops its recording.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    if (Calendar.getInstance().getTimeInMillis() - firstDownTime > PRESS_INTERVAL
                            && recordButtonListener != null) {
                        recordButtonListener.onLongClickFinish();
                    }
                    stopRecording();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Public so callers can end a recording outside a gesture; it reports nothing to the
        // listener and does nothing when no recording is on.
        if (recordState == RECORD_STATE_ON) {
            recordState = RECORD_STATE_OFF;
            if (mAudioManager != null) {
                mAudioManager.stopRecordAndFile();
            }
        }
    }

    /**
     * onClick, onLongClick, onRecordStart and start errors arrive from mHandler;
     * onLongClickFinish, onRecordEnd and the too-short error come straight from onTouchEvent.
     */
    public interface RecordButtonListener {

        void onClick();

        void onLongClick();

        void onLongClickFinish();

        void onRecordStart();

        void onRecordEnd(String filePath);

        void onRecordError(int errorCode, String errorMsg);
    }
}
