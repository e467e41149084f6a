/*
 * Tests JL_Phone against Robolectric shadows. Contacts come from AddressBook registered as the
 * contacts provider, call states are pushed through the shadow TelephonyManager, and the Bluetooth
 * adapter offers a headset proxy whose connected devices decide whether hands-free is up. Each
 * test first offers the headset and A2DP profiles and builds the phone through phone(), which
 * waits for the contact load and clears the start-up calls. It then drives rings and hangups with
 * callState, asserting on the Recorder's event list and on audio and player state. Extra providers
 * and an AudioManager shadow vary the call log, the contacts permission and the SCO link.
 */
package com.jieli.jl_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JL_PhoneTest {

    /** Records every listener call in order. */
    private static class Recorder implements JL_Phone.JL_PhoneListener {
        /**
         * Listener calls as strings in arrival order; tests compare the whole list or pick entries
         * by index.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The path makeAudioFile hands back; left null, no file is offered to play.
         */
        String audioFile;

        @Override
        public String makeAudioFile(String address) {
            events.add("makeAudioFile " + address);
            return audioFile;
        }

        @Override
        public void onScoConnection(String incomingNumber, int status) {
            events.add("sco " + incomingNumber + " " + status);
        }

        @Override
        public void callIncoming(String incomingNumber) {
            events.add("incoming " + incomingNumber);
        }

        @Override
        public void hangup() {
            events.add("hangup");
        }

        @Override
        public void calling() {
            events.add("calling");
        }

        @Override
        public void contactInitStart() {
            events.add("contactInitStart");
        }

        @Override
        public void contactInitDone() {
            events.add("contactInitDone");
        }
    }

    private Application app;
    private BluetoothHeadset headset;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permissions JL_Phone needs for contacts, placing calls, Bluetooth and call state are
        // granted, so each test runs the permitted path; the refused case comes from a provider
        // that throws.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.CALL_PHONE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.READ_PHONE_STATE");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Every MediaPlayer created during the test is kept, so a test can inspect the one
        // JL_Phone plays on a ring.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // A headset proxy with no connected device; a test adds one to make hands-free count as
        // connected.
        headset = Shadow.newInstanceOf(BluetoothHeadset.class);
    }

    private void offerProfiles() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Both proxies must be offered before JL_Phone is built; without them its constructor
        // throws, as the last test expects.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
    }

    /** A phone whose contacts are loaded, with the recorder as its listener. */
    private JL_Phone phone(Recorder recorder) throws Exception {
        JL_Phone phone = new JL_Phone(app);
        phone.setPhoneListener(recorder);
        // Waits up to 500 rounds of 10 ms, idling the main looper each time, for the contact load
        // to finish.
        for (int i = 0; i < 500 && !recorder.events.contains("contactInitDone"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the call state on registering (idle) comes first
        assertEquals(Arrays.asList("hangup", "contactInitStart", "contactInitDone"), recorder.events);
        // Cleared so each test's assertions see only the events its own actions cause.
        recorder.events.clear();
        return phone;
    }

    private void callState(int state, String number) {
        // Setting the state queues the listener callbacks, and idling the main looper runs them
        // before the test asserts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsByNameAnswersARingWithScoAudioAndItsFileAndHangsUp() throws Exception {
        offerProfiles();
        // A connected headset device makes hands-free available, so a ring goes on to SCO audio
        // and playback.
        shadowOf(headset).addConnectedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        Recorder recorder = new Recorder();
        File greeting = new File(app.getCacheDir(), "greeting.mp3");
        new FileOutputStream(greeting).close();
        // Registers the empty file as 3000 ms of media with no preparation delay, so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(greeting.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        recorder.audioFile = greeting.getPath();
        JL_Phone phone = phone(recorder);

        assertTrue(phone.callByName("张三"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The contact's number "138-0013 8000" is dialled with its dashes and spaces removed.
        assertEquals("tel:13800138000", call.getDataString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        callState(TelephonyManager.CALL_STATE_RINGING, "13900001111");
        // The ring's number matches 张明's "139.0000.1111" once the dots are dropped; the listener
        // hears the ring, then SCO status 0, then the request for an audio file.
        assertEquals(Arrays.asList("incoming 张明", "sco 张明 0", "makeAudioFile 张明"), recorder.events);
        assertTrue(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // The voice-call stream is raised to its maximum while the greeting loops.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(greeting.getPath()), shadowOf(player).getDataSource());

        callState(TelephonyManager.CALL_STATE_IDLE, "");
        // Index 3 follows the three ring events; the hangup also stops the player and restores
        // normal audio mode.
        assertEquals("hangup", recorder.events.get(3));
        assertFalse(player.isPlaying());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void findsContactsByPinyinExactBeforeContainedBeforeSimilar() throws Exception {
        offerProfiles();
        JL_Phone phone = phone(new Recorder());
        // 李四 has no number: not a contact that can be called
        assertEquals(Arrays.asList("张三", "张明", "章敏"), phone.getAllName());
        // 章敏 is zhang min; 张明 (zhang ming) only sounds alike
        assertEquals(Arrays.asList("章敏", "张明"), names(phone.getContactsByName("张敏")));
        // The pinyin "ming" is contained in 张明's name, so it comes first; 章敏 ("min") only sounds
        // similar.
        assertEquals(Arrays.asList("张明", "章敏"), names(phone.getContactsByName("明")));
        // Both of 张明's numbers, in book order and reduced to digits.
        assertEquals(Arrays.asList("13900001111", "01012345678"), phone.getContactsByName("张明").get(0).getPhoneNumbers());
        assertEquals("13700000000", phone.getFirstNumberByName("章敏"));
        // With no number to give, the name itself comes back, and calling it places no call.
        assertEquals("李四", phone.getFirstNumberByName("李四"));
        assertFalse(phone.callByName("李四"));
        // An unknown number is returned as it was given.
        assertEquals("0755", phone.whoCallMe("0755"));
    }

    @Test
    public void callsOnlyNumbersMadeOfDigitsAfterAnOptionalPlus() throws Exception {
        offerProfiles();
        JL_Phone phone = phone(new Recorder());
        // Spaces are dropped and the leading plus is kept in the dialled number.
        assertTrue(phone.callByPhoneNumber("+86 138 0013 8000"));
        assertEquals("tel:+8613800138000", shadowOf(app).getNextStartedActivity().getDataString());
        // A dash, star or hash makes the number refused, and no activity is started.
        assertFalse(phone.callByPhoneNumber("138-0013"));
        assertFalse(phone.callByPhoneNumber("*21#"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRingWithoutHandsFreeLinkReportsItAndPlaysNothing() throws Exception {
        offerProfiles();
        Recorder recorder = new Recorder();
        JL_Phone phone = phone(recorder);
        callState(TelephonyManager.CALL_STATE_RINGING, "13700000000");
        // No headset device is connected, so the SCO status reports hands-free down and no audio
        // file is requested.
        assertEquals(Arrays.asList("incoming 章敏", "sco 章敏 " + JL_PhoneSco.STATUS_HFP_DISCONNECTED), recorder.events);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isBluetoothScoOn());
        // Going off-hook is reported as calling, after the two ring events.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "13700000000");
        assertEquals("calling", recorder.events.get(2));
        assertFalse(phone.isHfpConnected());
    }

    /** A headset whose SCO link does not come up. */
    @Implements(AudioManager.class)
    public static class ScoRefused extends ShadowAudioManager {
        /**
         * Ignoring the request leaves Bluetooth SCO off, so the link never reports as on.
         */
        @Implementation
        @Override
        protected void setBluetoothScoOn(boolean on) {
        }
    }

    @Test
    @Config(shadows = ScoRefused.class)
    public void aRingWhoseCallAudioFailsReportsTheFailureAndPlaysNothing() throws Exception {
        offerProfiles();
        shadowOf(headset).addConnectedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        Recorder recorder = new Recorder();
        phone(recorder);
        callState(TelephonyManager.CALL_STATE_RINGING, "13900001111");
        // Hands-free is up but SCO never turns on, so the failure status is reported and no audio
        // file is requested.
        assertEquals(Arrays.asList("incoming 张明", "sco 张明 " + JL_PhoneSco.STATUS_SCO_DISCONNECTED), recorder.events);
    }

    /** The call log: 张明 called from his second number. */
    public static class CallLogBook extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every call-log query, whatever its selection, returns this one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER});
            cursor.addRow(new Object[]{"张明", "01012345678"});
            return cursor;
        }
    }

    /** The address book as the phone answers without the contacts permission. */
    public static class LockedBook extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any query fails the way the platform does when contacts access is denied.
            throw new SecurityException("Permission Denial: requires android.permission.READ_CONTACTS");
        }
    }

    @Test
    public void theCallLogIsLoadedAndComesFirstWhenCallingByName() throws Exception {
        offerProfiles();
        // Registered under the call-log authority, beside the AddressBook contacts.
        Robolectric.setupContentProvider(CallLogBook.class, CallLog.AUTHORITY);
        JL_Phone phone = phone(new Recorder());
        // The call-log number wins over 张明's first contact number, 13900001111.
        assertEquals("01012345678", phone.getFirstNumberByName("张明"));
        assertEquals(1, phone.getContactsInCallLogByName("张明").size());
    }

    @Test
    public void contactsRefusedLeaveAnEmptyAddressBook() throws Exception {
        offerProfiles();
        Robolectric.setupContentProvider(LockedBook.class, ContactsContract.AUTHORITY);
        // The load still reports start and done, as phone() checks, but leaves no names.
        JL_Phone phone = phone(new Recorder());
        assertTrue(phone.getAllName().isEmpty());
    }

    @Test(expected = Exception.class)
    public void aPhoneWithoutHandsFreeProfileCannotBeMade() throws Exception {
        // No profile proxies are offered here, so building the phone fails.
        new JL_Phone(app);
    }

    /**
     * Contact names in result order, so rankings can be compared as lists.
     */
    private static List<String> names(List<JL_PhoneBase.JL_Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (JL_PhoneBase.JL_Contact contact : contacts) names.add(contact.getName());
        return names;
    }
}
