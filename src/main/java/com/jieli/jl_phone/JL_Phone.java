/*
 * Narrows the listener type for the audio-capable phone class; setPhoneListener keeps the listener
 * and hands it to JL_PhoneAudio, which passes it on to the SCO layer.
 */
package com.jieli.jl_phone;

import android.content.Context;

public class JL_Phone extends JL_PhoneAudio {

    public interface JL_PhoneListener extends JL_PhoneAudioListener {
    }

    JL_PhoneListener mJLPhoneListener;

    public JL_Phone(Context context) throws Exception {
        super(context);
    }

    public void setPhoneListener(JL_PhoneListener listener) {
        this.mJLPhoneListener = listener;
        setPhoneAudioListener(mJLPhoneListener);
    }
}
