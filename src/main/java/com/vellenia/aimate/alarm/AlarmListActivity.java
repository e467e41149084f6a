/*
 * Shows the alarm list layout and makes its left icon act as the back button.
 */
package com.vellenia.aimate.alarm;

import android.os.Bundle;
import android.view.View;

import com.vellenia.aimate.R;
import com.vellenia.aimate.ui.base.BaseActivity;

public class AlarmListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // The listener is attached only if the layout contains that view, so a layout without it
        // doesn't crash.
        if (findViewById(R.id.iv_alarm_list_left) != null) {
            findViewById(R.id.iv_alarm_list_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
