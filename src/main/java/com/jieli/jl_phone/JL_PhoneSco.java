/*
 * Extends the call-state handling so that an incoming call's audio is routed to a connected
 * Bluetooth headset. The constructor asks for headset and A2DP profile proxies, which arrive later
 * through mBTServiceListener; until the headset proxy arrives, isHfpConnected reports false. On
 * ringing, callIncoming notifies the listener first. handleCallIncoming then tries SCO and then
 * HFP audio, switches to communication mode at full voice-call volume and reports a status code
 * through onScoConnection. The mCallIncoming flag, set on ringing and cleared on off-hook, decides
 * whether hangup restores the audio mode.
 */
package com.jieli.jl_phone;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class JL_PhoneSco extends JL_PhoneBase {
    private BluetoothHeadset mBluetoothHfp;
    private BluetoothA2dp mBluetoothA2dp;
    JL_PhoneScoListener mJLPhoneScoListener;
    private final String TAG = JL_PhoneSco.class.getSimpleName();
    private int mAudioMode = AudioManager.MODE_NORMAL;
    private boolean mCallIncoming = false;
    private AudioManager audioManager;

    /**
     * Status codes passed to onScoConnection: zero for success, and negatives naming the link that
     * failed. STATUS_UNKNOWN is what connectHfpAudio returns when it fails before its retry loop.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_HFP_DISCONNECTED = -2;
    public static final int STATUS_SCO_DISCONNECTED = -3;
    public static final int STATUS_AUDIO_DISCONNECTED = -4;

    /**
     * Proxy connection and loss are reported asynchronously, so the proxy fields are set only
     * between onServiceConnected and onServiceDisconnected.
     */
    private BluetoothProfile.ServiceListener mBTServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHfp = (BluetoothHeadset) proxy;
            } else if (BluetoothProfile.A2DP == profile) {
                mBluetoothA2dp = (BluetoothA2dp) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHfp = null;
            } else if (BluetoothProfile.A2DP == profile) {
                mBluetoothA2dp = null;
            }
        }
    };

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * A false result from getProfileProxy means the profile service could not be bound. A true
     * result only starts the binding, and the proxies appear later.
     */
    public JL_PhoneSco(Context context) throws Exception {
        super(context);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bConnected = mBluetoothAdapter.getProfileProxy(context, mBTServiceListener, BluetoothProfile.HEADSET);
        if (!bConnected) {
            throw new Exception("jieli phone module: no bluetooth headset service");
        }

        bConnected = mBluetoothAdapter.getProfileProxy(context, mBTServiceListener, BluetoothProfile.A2DP);
        if (!bConnected) {
            throw new Exception("jieli phone module: no bluetooth a2dp service");
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isHfpConnected() {
        if (null == mBluetoothHfp) {
            return  false;
        }

        List<BluetoothDevice> deviceList = mBluetoothHfp.getConnectedDevices();
        return deviceList != null && !deviceList.isEmpty();
    }

    /**
     * Makes up to ten attempts 50 ms apart, about half a second in all. It returns STATUS_OK as
     * soon as SCO reports on, and STATUS_SCO_DISCONNECTED otherwise.
     */
    public int connectSco() {
        int res = STATUS_UNKNOWN;

        for (int i = 0; i < 10; i++) {
            if (audioManager.isBluetoothScoOn()) {
                return STATUS_OK;
            }

            res = STATUS_SCO_DISCONNECTED;
            audioManager.setBluetoothScoOn(true);
            Log.e(TAG, "setBluetoothScoOn: " + true);

            sleep(50);
        }

        return res;
    }

    // isAudioOn / connectAudio are hidden BluetoothHeadset methods, reached via reflection
    public int connectHfpAudio() {
        // Returns STATUS_OK at once if audio is already on. Otherwise it calls connectAudio up to
        // ten times, pausing 50 ms before each try and rechecking after it. Any reflection
        // failure, including a missing method or a null proxy, ends in the catch and returns the
        // status reached so far: STATUS_UNKNOWN before the loop, or STATUS_AUDIO_DISCONNECTED
        // inside it.
        int res = STATUS_UNKNOWN;
        try {
            Class<? extends BluetoothHeadset> headsetClass = mBluetoothHfp.getClass();
            headsetClass.getMethods();

            Method isAudioOn = headsetClass.getMethod("isAudioOn");

            boolean isOn = (boolean)isAudioOn.invoke(mBluetoothHfp);
            if (isOn) {
                return STATUS_OK;
            }

            Method connectAudio = headsetClass.getMethod("connectAudio");

            for (int i = 0; i < 10; i++) {
                sleep(50);
                res = STATUS_AUDIO_DISCONNECTED;
                boolean result = (boolean) connectAudio.invoke(mBluetoothHfp);
                Log.e(TAG, "connectAudio: " + result);

                isOn = (boolean) isAudioOn.invoke(mBluetoothHfp);
                if (isOn) {
                    return STATUS_OK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Runs on mHandler's thread and can block it for about a second across both retry loops. The
     * call audio is up when SCO or HFP audio connects; when both fail, the SCO status is returned
     * and given to the listener.
     */
    private int handleCallIncoming(String incomingNumber) {
        if (!isHfpConnected()) {
            onScoConnection(incomingNumber, STATUS_HFP_DISCONNECTED);
            return STATUS_HFP_DISCONNECTED;
        }

        int scoRes = connectSco();
        Log.e(TAG, "handleCallIn: " + scoRes);

        int res = connectHfpAudio();
        Log.e(TAG, "connectHfpAudio: " + res);
        // A successful HFP audio connection wins; otherwise the SCO result is reported. For
        // example, SCO -3 with HFP -4 gives -3, and SCO OK with HFP -4 gives OK.
        if (res != STATUS_OK) {
            res = scoRes;
        }

        // Mode and volume are applied whatever the connection result, with flag 0 so no volume UI
        // is shown.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);

        onScoConnection(incomingNumber,res);
        return res;
    }

    /**
     * The listener hears about the ring before the blocking audio setup starts.
     */
    @Override
    void callIncoming(String incomingNumber) {
        super.callIncoming(incomingNumber);

        mCallIncoming = true;
        handleCallIncoming(incomingNumber);
    }

    /**
     * Restores the mode only when no off-hook state came after the ring, as for a missed or
     * rejected call. mAudioMode holds MODE_NORMAL here.
     */
    @Override
    void hangup() {
        super.hangup();

        if (mCallIncoming) {
            audioManager.setMode(mAudioMode);
        }
    }

    @Override
    void calling() {
        super.calling();

        mCallIncoming = false;
    }

    void  onScoConnection(String incomingNumber, int status) {
        if (mJLPhoneScoListener != null) {
            mJLPhoneScoListener.onScoConnection(incomingNumber, status);
        }
    }

    /**
     * The same object receives both the base callbacks and onScoConnection.
     */
    public void setPhoneScoListener(JL_PhoneScoListener listener) {
        mJLPhoneScoListener = listener;
        setPhoneBaseListener(listener);
    }

    public interface JL_PhoneScoListener extends JL_PhoneBase.JL_PhoneBaseListener {
        void onScoConnection(String incomingNumber, int status);
    }
}
