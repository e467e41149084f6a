/*
 * Holds one alarm record, made of a numeric id, a long timestamp and an event text, and lets it
 * travel between components as a Parcelable. Setters return this so they can be chained, as
 * queryAlarmList does when building records from a cursor.
 */
package com.jieli.JLTuringAi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.JLTuringAi.utils.TimeFormat;

public class AlarmEvent implements Parcelable {
    private int id;
    private long date;
    private String event;

    public static final Creator<AlarmEvent> CREATOR = new Creator<AlarmEvent>() {
        @Override
        public AlarmEvent createFromParcel(Parcel in) {
            return new AlarmEvent(in);
        }

        @Override
        public AlarmEvent[] newArray(int size) {
            return new AlarmEvent[size];
        }
    };

    public AlarmEvent() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them (int, long, then string).
     * Changing one order without the other corrupts every unparcelled alarm.
     */
    protected AlarmEvent(Parcel in) {
        this.id = in.readInt();
        this.date = in.readLong();
        this.event = in.readString();
    }

    public int getId() {
        return id;
    }

    public AlarmEvent setId(int id) {
        this.id = id;
        return this;
    }

    public long getDate() {
        return date;
    }

    public AlarmEvent setDate(long date) {
        this.date = date;
        return this;
    }

    public String getEvent() {
        return event;
    }

    public AlarmEvent setEvent(String event) {
        this.event = event;
        return this;
    }

    @Override
    public String toString() {
        // The date is shown through TimeFormat.formatYMDHMS rather than as the raw long, and the
        // event text is inserted as-is between quotes.
        return "{\"id\":" + id +
                ", \"date\":\"" + TimeFormat.formatYMDHMS(date) + '\"' +
                ", \"event\":\"" + event + '\"' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: id, then date, then event.
        dest.writeInt(id);
        dest.writeLong(date);
        dest.writeString(event);
    }
}
