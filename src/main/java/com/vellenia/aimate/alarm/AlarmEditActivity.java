/*
 * Shows the alarm edit layout; it is the screen DefaultAlarmListFrament opens for adding or
 * editing an alarm.
 */
package com.vellenia.aimate.alarm;

import android.os.Bundle;

import com.vellenia.aimate.R;
import com.vellenia.aimate.ui.base.BaseActivity;

public class AlarmEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
    }
}
