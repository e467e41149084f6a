package com.vellenia.aimate.eq;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.ui.widget.ArcSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScratchEq {
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void explore() throws Exception {
        ScreenStack s = ScreenStack.home(2);
        Activity home = s.top();
        System.out.println("HOME " + home + " " + s.texts());
        home.findViewById(R.id.bar_eq).performClick();
        s.run(500);
        System.out.println("EQ " + s.texts());
        ArcSeekBar vol = home.findViewById(R.id.arc_seek_bar);
        ArcSeekBar bass = home.findViewById(R.id.bass_seek_bar);
        ArcSeekBar treble = home.findViewById(R.id.tre_ble_seek_bar);
        System.out.println("vol " + vol.getProgress() + " bass " + bass.getProgress() + " treble " + treble.getProgress() + " w " + vol.getWidth());
        touch(vol, vol.getWidth(), vol.getHeight() / 2f);
        touch(bass, bass.getWidth(), bass.getHeight() / 2f);
        touch(treble, 0, treble.getHeight() / 2f);
        s.run(500);
        SimulatedSpeaker sp = SimulatedSpeaker.getInstance();
        System.out.println("vol " + vol.getProgress() + " bass " + bass.getProgress() + " treble " + treble.getProgress() + " speaker " + sp.getVolume() + " " + sp.getBass() + " " + sp.getTreble());
        home.findViewById(R.id.eq_text_view).performClick();
        home.findViewById(R.id.rock_tv).performClick();
        s.run(500);
        VerticalRangeSeekBar b1 = home.findViewById(R.id.seek_bar_1);
        System.out.println("mode " + sp.getEqMode() + " " + Arrays.toString(sp.getEqValues()) + " bar1 tag " + b1.getTag());
        touch(b1, b1.getWidth() / 2f, 0);
        s.run(500);
        System.out.println("mode " + sp.getEqMode() + " " + Arrays.toString(sp.getEqValues()) + " bar1 tag " + b1.getTag());
        home.findViewById(R.id.btn_eq_save).performClick();
        s.run(500);
        System.out.println("save mode " + sp.getEqMode() + " " + Arrays.toString(sp.getEqValues()) + " bar1 tag " + b1.getTag());
        home.findViewById(R.id.btn_eq_reset).performClick();
        s.run(500);
        System.out.println("reset mode " + sp.getEqMode() + " " + Arrays.toString(sp.getEqValues()) + " bar1 tag " + b1.getTag());
    }
}
