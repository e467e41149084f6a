/*
 * Hosts the equalizer screen from the activity_eq layout; eqBack, a click handler given the
 * pressed view, closes the activity.
 */
package com.vellenia.aimate.eq;

import android.os.Bundle;
import android.view.View;

import com.vellenia.aimate.R;
import com.vellenia.aimate.ui.base.BaseActivity;

public class EqActivity extends   BaseActivity   {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
    }

    public void eqBack(View view){
        finish();
    }
}
