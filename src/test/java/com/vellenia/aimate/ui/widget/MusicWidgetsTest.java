/*
 * Exercises three custom widgets by direct touch, measure and draw in a bare Robolectric activity:
 * the music seek bar's progress under a drag, the talk button's silence when its touch is
 * cancelled, and the EQ dial's circle radius across repeated layouts. touch builds raw
 * MotionEvents in the view's own coordinates. placed puts a view in a 400 by 400 frame so it has
 * real bounds before events or drawing reach it.
 */
package com.vellenia.aimate.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vellenia.aimate.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The music screens' own widgets, touched and drawn as on a phone. */
@RunWith(RobolectricTestRunner.class)
public class MusicWidgetsTest {

    private static void touch(View view, int action, float x) {
        // Down time and event time share the current uptime, and meta state is 0. The y of 1 keeps
        // the point inside any view at least 1 px tall.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 1, 0));
    }

    /** Lays the view out inside a 400 px row, `left` px from the row's start. */
    private static <V extends View> V placed(Activity activity, V view, int left, int width, int height) {
        FrameLayout row = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        row.addView(view, params);
        activity.setContentView(row);
        // Measuring and laying out the row by hand gives the child real bounds at once, without
        // waiting for a frame.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 400);
        return view;
    }

    /** A bar 100 px from the row's start: a touch maps over the bar's own width, and a drag past its ends stops at 0 and max. */
    @Test
    public void seekBarFollowsTheFingerWithinItsOwnWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultMusicSeekBar bar = placed(activity, new DefaultMusicSeekBar(activity), 100, 200, 32);
        final List<Integer> reported = new ArrayList<>();
        bar.setOnProgressChange(new DefaultMusicSeekBar.OnProgressChange() {
            @Override
            public void onStartMove(int progress) {
                reported.add(progress);
            }

            @Override
            public void onChange(int progress) {
                reported.add(progress);
            }

            @Override
            public void onStopMove(int progress) {
                reported.add(progress);
            }
        });
        // Coordinates are the bar's own, so x=100 on the 200 px bar is its middle. With the range
        // ending at 100, as the last reports show, 100/200 of it reports 50 when the move starts.
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        // x=-30 lies left of the bar and must clamp to 0; x=260 lies past its 200 px end and must
        // clamp to 100. The release at 260 then reports 100 once more.
        touch(bar, MotionEvent.ACTION_MOVE, -30);
        touch(bar, MotionEvent.ACTION_MOVE, 260);
        touch(bar, MotionEvent.ACTION_UP, 260);
        assertEquals(Arrays.asList(50, 0, 100, 100), reported);
        // Drawing afterwards must leave the progress at the value the drag ended on.
        bar.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(100, bar.getProgress());
    }

    /** A list scrolls away under a finger still on the talk button: nothing is recorded. */
    @Test
    public void recordButtonTakenOverByItsParentRecordsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordImageButton button = placed(activity, new RecordImageButton(activity), 0, 100, 100);
        final List<String> heard = new ArrayList<>();
        button.setRecordButtonListener(new RecordImageButton.RecordButtonListener() {
            @Override
            public void onClick() {
                heard.add("click");
            }

            @Override
            public void onLongClick() {
                heard.add("long click");
            }

            @Override
            public void onLongClickFinish() {
                heard.add("long click finish");
            }

            @Override
            public void onRecordStart() {
                heard.add("record start");
            }

            @Override
            public void onRecordEnd(String filePath) {
                heard.add("record end");
            }

            @Override
            public void onRecordError(int errorCode, String errorMsg) {
                heard.add("record error");
            }
        });
        // The 100 ms pause lets the press begin. The cancel stands for a parent, such as a
        // scrolling list, taking the gesture over.
        touch(button, MotionEvent.ACTION_DOWN, 50);
        AppHost.run(100);
        touch(button, MotionEvent.ACTION_CANCEL, 50);
        // Running 2 s lets any delayed long-press or recording step fire, yet none of the six
        // callbacks may be heard.
        AppHost.run(2000);
        assertEquals(new ArrayList<String>(), heard);
    }

    /** The EQ dial is drawn at one size however often it is measured. */
    @Test
    public void spinButtonDialKeepsItsSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinButton dial = new SpinButton(activity, null);
        List<Float> radii = new ArrayList<>();
        // Each of the two passes forces a fresh measure and layout at 300 by 360 and draws to a
        // new canvas. The shadow canvas records the first circle drawn, whose radius must be 110
        // both times, so a second measure must not change it.
        for (int pass = 0; pass < 2; pass++) {
            dial.forceLayout();
            dial.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            dial.layout(0, 0, 300, 360);
            Canvas canvas = new Canvas(Bitmap.createBitmap(300, 360, Bitmap.Config.ARGB_8888));
            dial.draw(canvas);
            radii.add(Shadows.shadowOf(canvas).getDrawnCircle(0).radius);
        }
        assertEquals(Arrays.asList(110f, 110f), radii);
    }
}
