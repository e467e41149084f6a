/*
 * Buffers pushed audio in memory and hands it out as an InputStream that the recognizer polls.
 * write appends and grows the array when needed, read drains bytes from the front, and reset
 * empties the buffer for a new session. The methods synchronize on this object while they change
 * the buffer.
 */
package com.jieli.jlAI.impl.baidu.asr;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class BaiduVoiceStream extends InputStream {

    private static String tag = BaiduVoiceStream.class.getSimpleName();
    private static final int SIZE = 1024 * 10;
    private byte[] buf = new byte[SIZE];
    /**
     * The number of buffered bytes; the data always sits in buf[0..index).
     */
    private int index = 0;


    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        // When the buffer is empty, read waits 50 ms and returns 0, never -1, so the stream never
        // signals its end.
        if (index == 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return 0;
        } else {
            synchronized (this) {
                // A partial read shifts the rest to the front. For example, with index 3000 and
                // len 1024, read returns 1024 and leaves 1976 bytes; otherwise all index bytes are
                // returned and index drops to 0.
                if (len < index) {
                    System.arraycopy(buf, 0, b, off, len);
                    System.arraycopy(buf, len, buf, 0, index - len);
                    index -= len;
                } else {
                    len = index;
                    System.arraycopy(buf, 0, b, off, index);
                    System.arraycopy(buf, 0, buf, 0, index);
                    index = 0;
                }
            }
            return len;
        }
    }

    @Override
    public synchronized void reset() {
        index = 0;
        // Also shrinks the array back to the 10 KB starting size.
        buf = new byte[SIZE];
    }

    public synchronized void write(byte[] bytes) {
        if (index + bytes.length <= buf.length) {
            System.arraycopy(bytes, 0, buf, index, bytes.length);
            index += bytes.length;
        } else {
            // grow to at least double, or more if the chunk would not fit
            byte[] newByteArray = new byte[Math.max(buf.length * 2, index + bytes.length)];
            System.arraycopy(buf, 0, newByteArray, 0, index);
            System.arraycopy(bytes, 0, newByteArray, index, bytes.length);
            index += bytes.length;
            buf = newByteArray;
        }
    }

    @Override
    public int available() throws IOException {
        return index;
    }
}
