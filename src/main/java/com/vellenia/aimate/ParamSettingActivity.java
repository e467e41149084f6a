/*
 * Settings screen that maps stored ParamSettings values onto checkboxes and radio groups. Each
 * control is first set from the stored value, and only then gets a listener that writes every
 * change straight back, so filling in the screen saves nothing. There is no save step, and the
 * activity keeps no state besides its view references.
 */
package com.vellenia.aimate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jieli.component.base.Jl_BaseActivity;
import com.vellenia.aimate.utils.ParamSettings;

public class ParamSettingActivity extends Jl_BaseActivity {
    private CheckBox enableAppParamCB;
    private RadioGroup asrRg;
    private RadioGroup nlpRg;
    private RadioGroup ttstypeRg;
    private CheckBox playStreamSpeex;
    private CheckBox playFileSpeex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_setting);
        enableAppParamCB = findViewById(R.id.app_enable);
        enableAppParamCB.setChecked(ParamSettings.getInstance().isEnableAppParam());
        enableAppParamCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ParamSettings.getInstance().setEnableAppParam(isChecked);
            }
        });


        asrRg = findViewById(R.id.rg_asr_tts);
        int asrPlatform = ParamSettings.getInstance().getAsrAndTtsPlatform();
        // A stored value of 0 checks the first button and any other value checks the second. The
        // listener writes back only 0 or 1, so a stored 5 shows the second option and becomes 1
        // once the user changes it.
        asrRg.check(asrPlatform == 0 ? R.id.rb_platform_baidu : R.id.rb_platform_ifly);
        asrRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int asrPlatform = (R.id.rb_platform_baidu == checkedId) ? 0 : 1;
                ParamSettings.getInstance().setAsrAndTtsPlatform(asrPlatform);
            }
        });


        nlpRg = findViewById(R.id.rg_platform);
        int nlpPlatform = ParamSettings.getInstance().getNlpPlatform();
        nlpRg.check(nlpPlatform == 0 ? R.id.rb_platform_oldtree : R.id.rb_platform_deepbrain);
        nlpRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int nlpPlatform = (R.id.rb_platform_oldtree == checkedId) ? 0 : 1;
                ParamSettings.getInstance().setNlpPlatform(nlpPlatform);
            }
        });

        // The TTS type is a position counted among RadioButton children only, so other child views
        // in the group do not shift the numbering.
        ttstypeRg = findViewById(R.id.rg_tts_type);
        int type = ParamSettings.getInstance().getTtsType();
        // i walks all children and j counts only RadioButtons. Example: children [RadioButton,
        // divider, RadioButton] with type 1 check the child at i = 2. If type is out of range,
        // nothing is checked.
        for (int i = 0, j = 0; i < ttstypeRg.getChildCount(); i++) {
            if (ttstypeRg.getChildAt(i) instanceof RadioButton) {
                if (j == type) {
                    ttstypeRg.check(ttstypeRg.getChildAt(i).getId());
                }
                j++;
            }
        }
        ttstypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Counts the RadioButtons before the checked one, the reverse of the loop above.
                // An id that matches no child, such as -1 when the group is cleared, yields the
                // total number of RadioButtons.
                int index = 0;
                for (int i = 0; i < ttstypeRg.getChildCount(); i++) {
                    if (ttstypeRg.getChildAt(i) instanceof RadioButton) {
                        if (ttstypeRg.getChildAt(i).getId() == checkedId) {
                            break;
                        }
                        index++;
                    }
                }
                ParamSettings.getInstance().setTtsType(index);
            }
        });

        playStreamSpeex = findViewById(R.id.play_streamm_speex);
        playStreamSpeex.setChecked(ParamSettings.getInstance().isPlayStream());
        playStreamSpeex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ParamSettings.getInstance().setPlayStream(isChecked);
            }
        });

        playFileSpeex = findViewById(R.id.play_file_speex);
        playFileSpeex.setChecked(ParamSettings.getInstance().isPlayFile());
        playFileSpeex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ParamSettings.getInstance().setPlayFile(isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
