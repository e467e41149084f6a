/*
 * Shared string constants: a preference key for the synthesis save path, fixed device user and
 * device IDs, and DeepBrain app, robot and NLP endpoint settings.
 */
package com.jieli.ai.deepbrain.utils;

public interface Constant {
	String KEY_SYNTHESIZE_SAVE_PATH = "synthesize_save_path";
	/**
	 * 标识JA的唯一ID
     */
	String DEVICE_USER_ID = "JIELIAI";
	String DEVICE_DEVICE_ID = "JIELIAI";

	String DEEPBRAIN_APP_ID = "YOUR_DEEPBRAIN_APP_ID";
	String DEEPBRAIN_ROBOT_ID = "YOUR_DEEPBRAIN_ROBOT_ID";
	String DEEPBRAIN_NLP_URL = "http://api.deepbrain.ai:8383/deep-brain-api/ask";


}
