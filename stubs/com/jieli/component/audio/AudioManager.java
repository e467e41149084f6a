// Stand-in for the component library's AudioManager: records the microphone (16 kHz, mono,
// 16-bit PCM) to a file.
package com.jieli.component.audio;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jieli.component.ActivityManager;
import com.jieli.component.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioManager {
    private static final int SUCCESS = 1;
    private static final int E_NO_FILE = 1001;
    private static final int E_STATE_RECORDING = 1002;
    private static final int E_RECORDER = 1003;

    private static final int SAMPLE_RATE = 16000;
    private static final String FILE_NAME = "record.pcm";

    private static volatile AudioManager instance;
    // 当前录音；置为null即通知写文件线程结束
    private volatile AudioRecord mAudioRecord;
    private Thread mWriteThread;
    private String mOutFilePath;

    public static AudioManager getInstance() {
        if (instance == null) {
            synchronized (AudioManager.class) {
                if (instance == null) {
                    instance = new AudioManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始录音并写入文件
     *
     * @return 1 成功，其他为错误码(见getErrorMessage)
     */
    public synchronized int startRecordAndFile() {
        if (mAudioRecord != null) return E_STATE_RECORDING;
        File file = createOutFile();
        if (file == null) return E_NO_FILE;
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return E_NO_FILE;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int bufferSize = Math.max(minSize, 4096);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                closeQuietly(os);
                return E_RECORDER;
            }
            record.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(os);
            return E_RECORDER;
        }
        mAudioRecord = record;
        mOutFilePath = file.getPath();
        final FileOutputStream out = os;
        mWriteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeToFile(record, out, bufferSize);
            }
        }, "AudioRecord");
        mWriteThread.start();
        return SUCCESS;
    }

    /**
     * 停止录音，返回时文件已写完
     */
    public void stopRecordAndFile() {
        Thread thread;
        synchronized (this) {
            mAudioRecord = null;
            thread = mWriteThread;
            mWriteThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 最近一次录音的文件路径
     */
    public String getOutFilePath() {
        return mOutFilePath;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case E_NO_FILE:
                return "无法创建录音文件，请检查存储卡";
            case E_STATE_RECORDING:
                return "正在录音中，请先停止录音";
            default:
                return "无法录音，请检查录音权限";
        }
    }

    private void writeToFile(AudioRecord record, FileOutputStream out, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try {
            while (mAudioRecord == record) {
                int count = record.read(buffer, 0, buffer.length);
                if (count > 0) {
                    out.write(buffer, 0, count);
                } else if (count < 0) {
                    break;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
            closeQuietly(out);
            synchronized (this) {
                if (mAudioRecord == record) mAudioRecord = null;
            }
        }
    }

    private File createOutFile() {
        Application app = ActivityManager.getApplication();
        String folder = app == null ? "audio" : app.getPackageName();
        File file = new File(FileUtil.splicingFilePath(folder, "audio", null, null), FILE_NAME);
        try {
            if (file.exists() && !file.delete()) return null;
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void closeQuietly(FileOutputStream os) {
        try {
            os.close();
        } catch (IOException ignored) {
        }
    }
}
