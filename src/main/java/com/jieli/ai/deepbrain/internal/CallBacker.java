/*
 * Receives speech engine callbacks and re-delivers each one to every registered SpeechAiListener
 * through the handler returned by getMainHandler. Each callback captures its arguments in an
 * Action, and doWork wraps that in a HandlerTask and posts it. The task applies the action to a
 * snapshot of the listener list taken when it runs, not when it was posted. A listener registered
 * between posting and running therefore still gets the event, and one removed in that gap does
 * not.
 */
package com.jieli.ai.deepbrain.internal;

import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现回调业务处理的转换，在主线程分发给已注册的监听器
 */
public class CallBacker implements SpeechAiListener {

    private List<SpeechAiListener> userListeners = new ArrayList<>();

    /**
     * add accepts duplicates, so a listener registered twice receives every event twice.
     */
    public boolean registerSpeechAiListener(SpeechAiListener speechAiListener) {
        return this.userListeners.add(speechAiListener);
    }

    /**
     * Removes only the first occurrence of a duplicated listener and returns false when the
     * listener was not registered at all.
     */
    public boolean unregisterSpeechAiListener(SpeechAiListener speechAiListener) {
        if (this.userListeners.contains(speechAiListener)) {
            this.userListeners.remove(speechAiListener);
            return true;
        }
        return false;
    }

    /**
     * 移除所有监听器，已投递未执行的回调不再分发
     */
    public void release() {
        this.userListeners.clear();
    }

    /**
     * A fresh task is posted for every event, so nothing reaches listeners on the calling thread,
     * and events posted from one thread run in posting order.
     */
    private void doWork(Action action) {
        HandlerTask task = new HandlerTask();
        task.setAction(action);
        JL_AiHandlerManager.getInstance().getMainHandler().post(task);
    }

    @Override
    public void changeAsrStatus(final int status) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.changeAsrStatus(status);
            }
        });
    }

    @Override
    public void onAsrResult(final String asrText) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onAsrResult(asrText);
            }
        });
    }

    @Override
    public void onAsrResult(final AsrResult asrResult) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onAsrResult(asrResult);
            }
        });
    }

    @Override
    public void onAsrFinishError(final AISpeechError aiSpeechError) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onAsrFinishError(aiSpeechError);
            }
        });
    }

    @Override
    public void onAsrVolume(final int volumePercent, final int volume) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onAsrVolume(volumePercent, volume);
            }
        });
    }

    @Override
    public void onAsrAudio(final byte[] data, final int size, final int vad) {
        // The byte array is captured by reference, so listeners see its contents as they are when
        // the task runs, which is after this method has returned.
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onAsrAudio(data, size, vad);
            }
        });
    }

    @Override
    public void handlerNluResult(final NluResult nluResult) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.handlerNluResult(nluResult);
            }
        });
    }

    @Override
    public void onSpeechAiResult(final SpeechAiResult speechAiResult) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onSpeechAiResult(speechAiResult);
            }
        });

    }

    @Override
    public void onWakeUpSuccess(final String wakeUpResult) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onWakeUpSuccess(wakeUpResult);
            }
        });
    }

    @Override
    public void onWakeUpStop() {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onWakeUpStop();
            }
        });
    }

    @Override
    public void onWakeUpError(final AISpeechError aiSpeechError) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onWakeUpError(aiSpeechError);
            }
        });
    }

    @Override
    public void onWakeUpAudio(final byte[] data, final int size, final int vad) {
        // The audio buffer is captured by reference here too, as in onAsrAudio.
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onWakeUpAudio(data, size, vad);
            }
        });
    }

    @Override
    public void onSynthesizeStatus(final int status, final String uuid) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                // A null uuid is passed on to listeners as "0".
                listener.onSpeechStatus(status, uuid != null ? uuid : "0");
            }
        });
    }

    @Override
    public void onSynthesizeProgress(final String uuid, final byte[] data, final int percent) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onSynthesizeProgress(uuid, data, percent);
            }
        });
    }

    @Override
    public void onSpeechStatus(final int status, final String uuid) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                // Listeners never see a null uuid from this callback either; it becomes "0".
                listener.onSpeechStatus(status, uuid != null ? uuid : "0");
            }
        });
    }

    @Override
    public void onSpeechProgress(final String uuid, final int percent) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onSpeechProgress(uuid, percent);
            }
        });
    }

    @Override
    public void onSpeechError(final String uuid, final AISpeechError error) {
        doWork(new Action() {
            @Override
            public void action(SpeechAiListener listener) {
                listener.onSpeechError(uuid, error);
            }
        });
    }

    //消息处理接口
    private interface Action {
        /**
         * Called once per listener; each implementation invokes the one listener method that
         * matches the original callback.
         */
        void action(SpeechAiListener listener);
    }

    /**
     * Carries one Action to the handler; the action is set after construction, and a task whose
     * action is still null does nothing when run.
     */
    private class HandlerTask implements Runnable {
        Action action;

        public void setAction(Action action) {
            this.action = action;
        }

        @Override
        public void run() {
            if (action != null) {
                // Copying first lets a listener register or unregister during dispatch without
                // disturbing the loop, and fixes the recipients to those registered at this
                // moment.
                List<SpeechAiListener> listeners = new ArrayList<>(userListeners);
                for (SpeechAiListener listener : listeners) {
                    action.action(listener);
                }
            }
        }
    }
}
