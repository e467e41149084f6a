/*
 * Controls Baidu wake-word detection through an "asr" EventManager: init creates it, registers
 * this object as listener and applies the default config. enableWakeup sends "wp.start" with the
 * config params as JSON, while cancel, disableWakeup and release send "wp.stop", and release also
 * unregisters. init must run first, since the other calls use asr without a null check.
 */
package com.jieli.jlAI.impl.baidu.wakeup;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.wakeup.WakeupAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import org.json.JSONObject;

public class WakeupActionImpl implements WakeupAction,EventListener {

    private String tag = WakeupActionImpl.class.getSimpleName();

    private EventManager asr;

    private Config  config;

    @Override
    public void init() {
        asr = EventManagerFactory.create(CommonUtil.getContext(),"asr");
        if(asr != null)
            asr.registerListener(this);
        setParams(BaiduWakeupConfig.createDefaultConfig());
    }

    @Override
    public void cancel() {
        asr.send("wp.stop","{}",null,0,0);
    }

    @Override
    public void enableWakeup() {
        // Params are read at each start, so setParams only takes effect on the next enableWakeup.
        final String json = (new JSONObject(config.getParams())).toString();
        asr.send("wp.start", json, null, 0, 0);
    }

    @Override
    public void disableWakeup() {
        asr.send("wp.stop","{}",null,0,0);
    }

    @Override
    public void release() {
        if(asr != null){
            asr.send("wp.stop","{}",null,0,0);
            asr.unregisterListener(this);
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Events are only logged, and the wp.enter, wp.data and wp.error branches take no action.
        Debug.e(tag,"===============" + name + "===============" + params);
        if(name.equals("wp.enter")){

        }else if(name.equals("wp.data")){

        }else if(name.equals("wp.error")){

        }
    }

    @Override
    public void setParams(Config config) {
        this.config = config;
    }

    @Override
    public Config getParams() {
        return config;
    }
}
