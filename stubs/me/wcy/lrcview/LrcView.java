/*
 * Stand-in for the LrcView library's LrcView: shows .lrc lyrics ("[mm:ss.xx]text" lines), the line
 * for the current play time highlighted and kept at the vertical centre. loadLrc may be called from
 * any thread; the view is updated on the main thread.
 */
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses lrc text into Line entries sorted by time, one entry per time tag. Each line is drawn as
 * a centred StaticLayout, stacked up from the view's centre so that the current line sits there.
 * Layouts are rebuilt only when the usable width changes, and every state change runs on the main
 * thread.
 */
public class LrcView extends View {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?]");
    private static final String LABEL = "暂无歌词";
    private static final int NORMAL_COLOR = 0x99FFFFFF;
    private static final int CURRENT_COLOR = 0xFFFFFFFF;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float dividerHeight;

    private List<Line> lines = new ArrayList<>();
    private int currentLine;
    private int layoutWidth = -1;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    /**
     * Loads lyrics from lrc text; empty text clears them.
     */
    public void loadLrc(String lrcText) {
        setLines(parse(lrcText));
    }

    /**
     * Loads lyrics from an lrc file read in the given charset; an unreadable file clears them.
     */
    public void loadLrc(File lrcFile, String charset) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcFile),
                    TextUtils.isEmpty(charset) ? "utf-8" : charset));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            text.setLength(0);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        loadLrc(text.toString());
    }

    /**
     * Highlights the last line whose time is not after this play position (ms).
     */
    public void updateTime(final long time) {
        // The new current line is drawn in place at once. The library's LrcView scrolls to it with
        // an animation and lets the user drag the lyrics to seek; this stub does neither.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int line = findLine(time);
                if (line != currentLine) {
                    currentLine = line;
                    invalidate();
                }
            }
        });
    }

    private void setLines(final List<Line> parsed) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                lines = parsed;
                currentLine = 0;
                layoutWidth = -1;
                invalidate();
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private int findLine(long time) {
        int found = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    static List<Line> parse(String lrcText) {
        List<Line> result = new ArrayList<>();
        if (TextUtils.isEmpty(lrcText)) return result;
        for (String raw : lrcText.split("\\r?\\n")) {
            Matcher m = TIME_TAG.matcher(raw.trim());
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            // A line may carry several time tags before its text.
            while (m.find() && m.start() == textStart) {
                long min = Long.parseLong(m.group(1));
                long sec = Long.parseLong(m.group(2));
                long ms = 0;
                String frac = m.group(3);
                if (frac != null) {
                    ms = Long.parseLong(frac);
                    if (frac.length() == 1) ms *= 100;
                    else if (frac.length() == 2) ms *= 10;
                }
                times.add(min * 60000 + sec * 1000 + ms);
                textStart = m.end();
            }
            if (times.isEmpty()) continue;
            String text = raw.trim().substring(textStart).trim();
            for (long t : times) {
                result.add(new Line(t, text));
            }
        }
        Collections.sort(result, new Comparator<Line>() {
            @Override
            public int compare(Line a, Line b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return;
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            paint.setColor(CURRENT_COLOR);
            drawLayout(canvas, new StaticLayout(LABEL, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false),
                    centerY - paint.getFontSpacing() / 2);
            return;
        }
        if (layoutWidth != width) {
            for (Line line : lines) {
                line.layout = new StaticLayout(line.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            }
            layoutWidth = width;
        }
        // The current line's centre sits at the view's centre.
        float y = centerY;
        for (int i = 0; i < currentLine; i++) {
            y -= lines.get(i).layout.getHeight() + dividerHeight;
        }
        y -= lines.get(currentLine).layout.getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            StaticLayout layout = lines.get(i).layout;
            if (y > getHeight()) break;
            if (y + layout.getHeight() >= 0) {
                paint.setColor(i == currentLine ? CURRENT_COLOR : NORMAL_COLOR);
                drawLayout(canvas, layout, y);
            }
            y += layout.getHeight() + dividerHeight;
        }
    }

    private void drawLayout(Canvas canvas, StaticLayout layout, float top) {
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        layout.draw(canvas);
        canvas.restore();
    }

    static class Line {
        final long time;
        final String text;
        StaticLayout layout;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
