/*
 * Loads the device's contacts and call log into in-memory lists on a background thread, matches
 * spoken or typed names against them by pinyin, places calls by name or number, and turns
 * telephony call-state changes into listener callbacks. The constructor registers a
 * PhoneStateListener and starts loading. The loader thread and the state listener both hand their
 * events to mHandler, so every JL_PhoneBaseListener callback runs on the thread that built the
 * object. Lookups may read the lists while they are still filling, which the copy-on-write lists
 * allow, and return fewer matches until contactInitDone is posted. Name matching converts both the
 * query and each stored name with getPinYin, in a strict form or a form that merges similar
 * sounds.
 */
package com.jieli.jl_phone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class JL_PhoneBase {
    private static final String TAG = JL_PhoneBase.class.getSimpleName();
    Context mContext;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object. That thread must have a Looper, and all posted callbacks run there.
     */
    Handler mHandler = new Handler();
    private TelephonyManager telephonyManager;
    private CustomPhoneStateListener customPhoneStateListener;
    private JL_PhoneBaseListener mJLPhoneBaseListener;

    private ContentResolver mContentResolver;

    /**
     * Built from the contacts provider and searched with both strict and fuzzy pinyin.
     */
    private JL_Contacts mJLContacts;
    /**
     * Holds one entry per cached call-log name, with that call's number, and is searched with
     * strict pinyin only.
     */
    private JL_Contacts mJLCallLogs;

    /**
     * Throws an Exception when the content resolver or the telephony service is missing, before
     * any loading starts. On success the call-state listener is live and contact loading is
     * running on mInitThread when this returns.
     */
    public JL_PhoneBase(Context context) throws Exception {
        mContext = context;
        mJLContacts = new JL_Contacts();
        mJLCallLogs = new JL_Contacts();

        mContentResolver = mContext.getContentResolver();
        if (mContentResolver == null) {
            throw new Exception("jieli phone module exception: failed to get content resolver");
        }

        customPhoneStateListener = new CustomPhoneStateListener(context);

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            throw  new Exception("jieli phone module exception: no telephony service");
        }
        telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        mIsInit = false;

        initContacts();
    }

    /**
     * Resolves the name with getFirstNumberByName. When nothing matches, the name itself goes on
     * to callByPhoneNumber, which dials it only if it already looks like a number.
     */
    public boolean callByName(String name) {
        return callByPhoneNumber(getFirstNumberByName(name));
    }

    /**
     * Returns false without dialling unless the number, with spaces removed, is an optional
     * leading plus followed by digits only: "+86 138 0000" passes as "+861380000", while
     * "138-0000" fails on the dash. ACTION_CALL needs the CALL_PHONE permission; without it
     * startActivity throws SecurityException and false is returned.
     */
    public boolean callByPhoneNumber(String phone) {
        phone = phone.replaceAll(" ", "");
        Pattern p = Pattern.compile("\\+?[0-9]+");
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean result = true;
        try {
            mContext.startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Call-log entries win over contacts. Within each source, the first element of getContacts'
     * ranked list wins, and that contact's first number is taken. The call log is searched
     * strictly, while the contacts are also searched fuzzily. If neither source yields a match,
     * the input string comes back unchanged.
     */
    public String getFirstNumberByName(String name) {
        String phoneNumber = name;

        List<JL_Contact> jlContactList = mJLCallLogs.getContacts(name, true);
        if (jlContactList != null && !jlContactList.isEmpty()) {
            List<String> phoneNumberList = jlContactList.get(0).getPhoneNumbers();
            phoneNumber = phoneNumberList.get(0);
        } else {
            jlContactList = mJLContacts.getContacts(name, false);
            if (jlContactList != null && !jlContactList.isEmpty()) {
                List<String> phoneNumberList = jlContactList.get(0).getPhoneNumbers();
                phoneNumber = phoneNumberList.get(0);
            }
        }

        return  phoneNumber;
    }

    public List<JL_Contact> getContactsByName(String name) {
        return mJLContacts.getContacts(name, false);
    }

    public List<JL_Contact> getContactsInCallLogByName(String name) {
        return mJLCallLogs.getContacts(name, true);
    }

    /**
     * Matches by exact string equality against stored numbers, so a number formatted differently
     * from the stored one, for example with a country prefix, comes back as the number itself.
     */
    public String whoCallMe(String phone) {
        String name = mJLContacts.getName(phone);
        if (name != null) {
            return name;
        } else {
            return phone;
        }
    }

    public List<String> getAllName() {
        return mJLContacts.getAllNames();
    }

    public List<String> getAllPinYinName() {
        return mJLContacts.getAllPinYinNames();
    }


    /**
     * A list of JL_Contact backed by CopyOnWriteArrayList, so the loader thread can append while
     * other threads iterate a stable snapshot without locking.
     */
    private class JL_Contacts {
        private List<JL_Contact> mContacts;

        JL_Contacts() {
            mContacts = new CopyOnWriteArrayList<JL_Contact>();
        }

        void addContact(JL_Contact contact) {
            mContacts.add(contact);
        }

        /**
         * Exact, case-sensitive name lookup that returns null when the name is absent.
         * makeMyCallLog uses it to keep only the first call-log row seen for each name.
         */
        List<String> getPhoneNumber(String name) {
            for (JL_Contact contact : mContacts) {
                if (contact.getName().equals(name)) {
                    return contact.getPhoneNumbers();
                }
            }

            return null;
        }

        String getName(String phoneNumber) {
            for (JL_Contact contact : mContacts) {
                for (String number : contact.getPhoneNumbers()) {
                    if (number.equals(phoneNumber)) {
                        return contact.getName();
                    }
                }
            }

            return null;
        }

        List<String> getAllNames() {
            List<String> allNames = new ArrayList<String>();
            for (JL_Contact contact : mContacts) {
                allNames.add(contact.getName());
            }

            return allNames;
        }

        List<String> getAllPinYinNames() {
            List<String> allPinYinNames = new ArrayList<String>();
            for (JL_Contact contact : mContacts) {
                allPinYinNames.add(contact.getPinYinName());
            }

            return allPinYinNames;
        }

        // 完全匹配优先；否则仅当唯一一个联系人部分匹配时返回其号码
        private String getPhoneNumber(String userSaid, boolean matchStrict) {
            // A partial match counts only in fuzzy mode. The first partial match is remembered,
            // and each later partial match raises count unless that first matched name equals the
            // input ignoring case. So two different partial matches leave count at 2 and the
            // method returns null. Every contact must hold at least one number, because get(0) is
            // read before any test.
            String phoneNumber = null;
            int count = 0;
            String name = null;
            String numberMistaken = null;
            for (JL_Contact contact : mContacts) {
                String curName = contact.getName();
                String curPhoneNumber = contact.getPhoneNumbers().get(0);

                String inputPinyin = getPinYin(userSaid, matchStrict);
                String curPinyinName = contact.getPinYinName(matchStrict);

                if (inputPinyin.equals(curPinyinName)) {
                    phoneNumber = curPhoneNumber;
                    break;
                } else if (!matchStrict && curPinyinName.contains(inputPinyin)) {
                    if (name == null) {
                        count++;
                        name = curName;
                        numberMistaken = curPhoneNumber;

                    } else {
                        if (!name.toLowerCase(Locale.CHINA).equals(userSaid.toLowerCase(Locale.CHINA))) {
                            count++;
                        }

                    }
                }
            }

            if (phoneNumber == null && 1 == count) {
                phoneNumber = numberMistaken;
            }


            return phoneNumber;
        }


        /**
         * Ranks matches in four tiers, concatenated in this order: strict pinyin equal, strict
         * pinyin containing the input, fuzzy pinyin equal, fuzzy pinyin containing the input. Each
         * contact lands only in the first tier it satisfies, and callLogs true skips both fuzzy
         * tiers. Example: input 张 gives strict "zhang " and fuzzy "zan ". A contact 张三 ("zhang san
         * ") falls in the second tier, while 詹三 ("zhan san ", fuzzy "zan san ") reaches only the
         * fourth, and only when searching contacts.
         */
        public List<JL_Contact> getContacts(String userSaid, boolean callLogs) {
            List<JL_Contact> contactsExactComplete = new ArrayList<JL_Contact>();
            List<JL_Contact> contactsExactWithOmit = new ArrayList<JL_Contact>();
            List<JL_Contact> contactsFuzzyComplete = new ArrayList<JL_Contact>();
            List<JL_Contact> contactsFuzzyWithOmit = new ArrayList<JL_Contact>();

            // An empty input, or a null one, which getPinYin turns into an empty string, is
            // contained in every pinyin name, so every contact is returned.
            String inputPinyinStrictly = getPinYin(userSaid, true);
            String inputPinyinFuzzily = getPinYin(userSaid, false);
            for (JL_Contact contact : mContacts) {
                String curPinyinStrictly = contact.getPinYinName(true);
                String curPinyinFuzzily = contact.getPinYinName(false);

                if (curPinyinStrictly.equals(inputPinyinStrictly)) {
                    contactsExactComplete.add(contact);
                } else if (curPinyinStrictly.contains(inputPinyinStrictly)) {
                    contactsExactWithOmit.add(contact);
                } else if (!callLogs) {
                    if (curPinyinFuzzily.equals(inputPinyinFuzzily)) {
                        contactsFuzzyComplete.add(contact);
                    } else if (curPinyinFuzzily.contains(inputPinyinFuzzily)) {
                        contactsFuzzyWithOmit.add(contact);
                    }
                }
            }

            contactsExactComplete.addAll(contactsExactWithOmit);
            contactsExactComplete.addAll(contactsFuzzyComplete);
            contactsExactComplete.addAll(contactsFuzzyWithOmit);

            return contactsExactComplete;
        }
    }

    /**
     * Holds a name with its numbers plus both pinyin forms. The pinyin forms are computed once at
     * construction, so searches only compare strings. The number list is stored as the reference
     * passed in, so addPhoneNumber changes that same list.
     */
    public class JL_Contact {
        private String mName;
        private List<String> mPhoneNumbers;
        private String mPinyinName;
        private String mFuzzyPinyinName;

        JL_Contact(String name, List<String> phoneNumber) {
            mName = name;
            mPhoneNumbers = phoneNumber;
            mPinyinName = getPinYin(name, true);
            mFuzzyPinyinName = getPinYin(name, false);
        }

        public String getName() {
            return mName;
        }

        public List<String> getPhoneNumbers() {
            return mPhoneNumbers;
        }

        void addPhoneNumber(String phoneNumber) {
            mPhoneNumbers.add(phoneNumber);
        }

        String getPinYinName() {
            return mPinyinName;
        }

        String getFuzzyPinYinName() {
            return mFuzzyPinyinName;
        }

        String getPinYinName(boolean matchStrict) {
            return  matchStrict ? mPinyinName : mFuzzyPinyinName;
        }
    }

    private boolean mIsInit;
    /**
     * Runs the whole load once, in the order start, contacts, call log, done. The two
     * notifications are posted to mHandler rather than called here on the loader thread.
     */
    private Thread mInitThread = new Thread() {
        @Override
        public void run() {
            super.run();

            contactInitStart();
            makeMyContacts();
            makeMyCallLog();
            contactInitDone();
        }
    };
    /**
     * A Thread can be started only once, so mIsInit guards the start; later calls do not reload
     * and only post contactInitDone. The synchronized modifier keeps two concurrent first calls
     * from both starting the thread.
     */
    public synchronized void  initContacts() {
        if (mIsInit) {
            contactInitDone();
            return;
        }

        mIsInit = true;
        mInitThread.start();
    }


    /**
     * Keeps, for each cached name, the number from the first row the provider returns; rows with
     * no cached name or no number are skipped. Numbers are stored as the provider gives them,
     * without the separator stripping used for contacts. A SecurityException from the query leaves
     * the call-log list empty.
     */
    private void makeMyCallLog() {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }

        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        do {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            if (name == null) {
                // A continue inside a do-while jumps to the moveToNext condition, so skipping a
                // row still advances the cursor.
                continue;
            }

            String phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            if (phoneNumber == null || null != mJLCallLogs.getPhoneNumber(name)) {
                continue;
            }

            List<String> phoneNumbers = new ArrayList<String>();
            phoneNumbers.add(phoneNumber);
            JL_Contact jlContact = new JL_Contact(name, phoneNumbers);
            mJLCallLogs.addContact(jlContact);
        } while (cursor.moveToNext());

        cursor.close();
    }

    /**
     * Runs on the loader thread. Contacts without phone rows are not added, so every entry holds
     * at least one number and get(0) elsewhere has an element. A SecurityException from the
     * query, as without contacts permission, leaves mJLContacts empty.
     */
    private void makeMyContacts() {
        Cursor contactsCursor = null;
        try {
            contactsCursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        if (contactsCursor == null) {
            return;
        }
        if (!contactsCursor.moveToFirst()) {
            contactsCursor.close();
            return;
        }

        do {
            int idColumn = contactsCursor.getColumnIndex(ContactsContract.Contacts._ID);
            int displayNameColumn = contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String id = contactsCursor.getString(idColumn);
            String name = contactsCursor.getString(displayNameColumn);

            // Each contact's phone rows are fetched by its _ID with a separate query, so the load
            // costs one extra query per contact.
            Cursor phonesCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
            if (phonesCursor == null) {}
            else {
                if (!phonesCursor.moveToFirst()) {
                    phonesCursor.close();
                }
                else {
                    List<String> phoneNumbers = new ArrayList<String>();
                    do {
                        int numberColumn = phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = phonesCursor.getString(numberColumn);

                        phonesCursor.getInt(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Removes spaces, dashes and dots so that stored numbers are plain digit
                        // strings: "138-0000.0000" becomes "13800000000".
                        String normalisedNumber = number;
                        normalisedNumber = normalisedNumber.replaceAll(" ", "");
                        normalisedNumber = normalisedNumber.replaceAll("-", "");
                        normalisedNumber = normalisedNumber.replaceAll("\\.", "");

                        phoneNumbers.add(normalisedNumber);
                    } while (phonesCursor.moveToNext());
                    phonesCursor.close();

                    JL_Contact contact = new JL_Contact(name, phoneNumbers);
                    mJLContacts.addContact(contact);
                }
            }
        } while (contactsCursor.moveToNext());

        contactsCursor.close();
    }

    void debug(String info) {
        if (mJLPhoneBaseListener != null) {

        }
    }

    /**
     * The telephony service calls this listener. Each state is forwarded by posting to mHandler,
     * so listener callbacks run on mHandler's thread in the order the states arrive.
     */
    public class CustomPhoneStateListener extends PhoneStateListener {
        private Context mContext;

        CustomPhoneStateListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // The idle state resets the audio mode to normal here, before the posted
                    // hangup runs.
                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hangup();
                        }
                    });

                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 来电

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener's callIncoming receives the contact's name when the
                            // number is known and the raw number otherwise, despite the parameter
                            // name.
                            callIncoming(whoCallMe(incomingNumber));
                        }
                    });

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            calling();
                        }
                    });
                    break;
            }
        }


    }

    /**
     * Every method is invoked on mHandler's thread. callIncoming, hangup and calling follow
     * call-state changes. contactInitStart and contactInitDone bracket the load, and
     * contactInitDone is also posted each time initContacts is called again.
     */
    public interface JL_PhoneBaseListener {
        void callIncoming(String incomingNumber);
        void hangup();
        void calling();
        void contactInitStart();
        void contactInitDone();
    }

    /**
     * Reached from posted runnables, so it already runs on mHandler's thread. JL_PhoneSco
     * overrides this method, hangup and calling to add audio handling after the listener is
     * notified.
     */
    void callIncoming(String incomingNumber) {
        if (mJLPhoneBaseListener != null) {
            mJLPhoneBaseListener.callIncoming(incomingNumber);
        }
    }

    void hangup() {
        if (mJLPhoneBaseListener != null) {
            mJLPhoneBaseListener.hangup();
        }
    }

    void calling() {
        if (mJLPhoneBaseListener != null) {
            mJLPhoneBaseListener.calling();
        }
    }

    /**
     * Called from the loader thread, so it posts the callback instead of calling the listener
     * directly.
     */
    void contactInitStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJLPhoneBaseListener != null) {
                    mJLPhoneBaseListener.contactInitStart();
                }
            }
        });
    }

    /**
     * Posts the callback like contactInitStart. It is reached from the loader thread, and also
     * from initContacts on the caller's thread.
     */
    void contactInitDone() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJLPhoneBaseListener != null) {
                    mJLPhoneBaseListener.contactInitDone();
                }
            }
        });
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops the callbacks.
     */
    public void setPhoneBaseListener(JL_PhoneBaseListener listener) {
        mJLPhoneBaseListener = listener;
    }

    /**
     * Converts a name to a lowercase string with each piece followed by one space. Characters with
     * codes up to 128 are copied one per piece. Other characters use pinyin4j's first reading,
     * with tones removed and ü written as v. A character with no reading is skipped through the
     * inner catch, and a null name ends in the outer catch and yields an empty string. Example:
     * "张三" gives "zhang san " strictly and "zan san " fuzzily, and "Li" gives "l i ".
     */
    String getPinYin(String cName, boolean matchStrict) {
        StringBuffer pinyin = new StringBuffer();

        try {
            cName = cName.toLowerCase(Locale.CHINA);
            char[] nameChar = cName.toCharArray(); // 将字符转换为字符数组
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);


            for (int i = 0; i < nameChar.length; i++) {
                char curChar = nameChar[i];

                // 不是中文
                if (curChar <= 128) {
                    pinyin.append(curChar);
                    pinyin.append(" ");
                    continue;
                }

                try {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(curChar, defaultFormat);
                    String pinyinString = pinyinArray[0];

                    if (!matchStrict) {
                        // 非严格匹配时归并相近读音
                        pinyinString = pinyinString.replace("ang", "an");
                        pinyinString = pinyinString.replace("eng", "en");
                        pinyinString = pinyinString.replace("ing", "in");

                        pinyinString = pinyinString.replace("ch", "c");
                        pinyinString = pinyinString.replace("sh", "s");
                        pinyinString = pinyinString.replace("zh", "z");

                        pinyinString = pinyinString.replace("hu", "wu");

                        pinyinString = pinyinString.replace("long", "rong");
                        pinyinString = pinyinString.replace("yun", "yue");
                    }

                    pinyin.append(pinyinString);
                    pinyin.append(" ");
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pinyin.toString();
    }

    /**
     * Catches and prints any interruption instead of passing it on. JL_PhoneSco's retry loops use
     * it to pause between attempts.
     */
    void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
