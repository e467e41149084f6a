package com.vellenia.btmate.radio;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchRadio {
    @Test
    public void explore() throws Exception {
        ScreenStack s = ScreenStack.home(2);
        Activity home = s.top();
        SimulatedSpeaker sp = SimulatedSpeaker.getInstance();
        home.findViewById(R.id.bar_fm).performClick();
        s.run(1000);
        TextView freq = home.findViewById(R.id.tv_cur_freq);
        System.out.println("fun " + sp.getFunction() + " freq " + freq.getText() + " sp " + sp.getFmFrequency() + " playing " + sp.isPlaying());
        home.findViewById(R.id.ibtn_radio_scan).performClick();
        s.run(100);
        System.out.println("dialog " + s.dialog("scandialog"));
        s.run(3000);
        RecyclerView rv = home.findViewById(R.id.rc_radio_channle);
        System.out.println("dialog " + s.dialog("scandialog") + " channels " + rv.getAdapter().getItemCount() + " " + sp.getFmChannels() + " freq " + freq.getText());
        s.run(500);
        rv.getChildAt(2).performClick();
        s.run(500);
        System.out.println("ch2 freq " + freq.getText() + " sp " + sp.getFmFrequency() + " sel " + rv.getChildAt(2).findViewById(R.id.tv_channel_value).isSelected());
        home.findViewById(R.id.ibtn_next_channle).performClick();
        s.run(500);
        System.out.println("next freq " + freq.getText() + " sp " + sp.getFmFrequency());
        home.findViewById(R.id.ibtn_add_freq).performClick();
        s.run(500);
        System.out.println("+ freq " + freq.getText() + " sp " + sp.getFmFrequency());
        home.findViewById(R.id.ibtn_radio_play_or_pause).performClick();
        s.run(500);
        System.out.println("pp playing " + sp.isPlaying() + " selected " + home.findViewById(R.id.ibtn_radio_play_or_pause).isSelected());
        home.findViewById(R.id.btn_radio_scan_forward).performClick();
        s.run(100);
        View d = s.dialog("scandialog");
        System.out.println("dialog " + d);
        ScreenStack.tap(d, home.getString(R.string.cancel));
        s.run(1000);
        System.out.println("cancel dialog " + s.dialog("scandialog") + " sp " + sp.getFmFrequency());
        home.findViewById(R.id.btn_radio_scan_back).performClick();
        s.run(1500);
        System.out.println("back dialog " + s.dialog("scandialog") + " sp " + sp.getFmFrequency() + " freq " + freq.getText());
        SeekBar vol = home.findViewById(R.id.voice_seek_bar);
        System.out.println("vol " + vol.getProgress() + "/" + vol.getMax());
        long t = SystemClock.uptimeMillis();
        vol.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vol.getWidth() - vol.getPaddingRight(), vol.getHeight() / 2f, 0));
        vol.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, vol.getWidth() - vol.getPaddingRight(), vol.getHeight() / 2f, 0));
        s.run(500);
        System.out.println("vol " + vol.getProgress() + "/" + vol.getMax() + " sp " + sp.getVolume());
        JL_ScrollRadioView dial = home.findViewById(R.id.freq_view);
        t = SystemClock.uptimeMillis();
        float y = dial.getHeight() / 2f;
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int i = 1; i <= 10; i++) dial.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 500 - 20 * i, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 300, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 300, y, 0));
        s.run(1000);
        System.out.println("dial freq " + freq.getText() + " sp " + sp.getFmFrequency() + " dialw " + dial.getWidth());
    }
}
