/*
 * Holds one alarm, made of an id, a time value in date and an event text, and lets it pass between
 * Android components as a Parcelable. writeToParcel writes id, date and event in that order, and
 * the Parcel constructor reads them back in the same order, so the two must always change
 * together. Setters return this, so calls can be chained.
 */
package com.jieli.jl_ai_oldtree.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.JLTuringAi.utils.TimeFormat;

public class AlarmEvent implements Parcelable {
    private int id;
    private long date;//闹钟时间
    private String event;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to create typed arrays of them.
     */
    public static final Creator<AlarmEvent> CREATOR = new Creator<AlarmEvent>() {
        @Override
        public AlarmEvent createFromParcel(Parcel source) {
            return new AlarmEvent(source);
        }

        @Override
        public AlarmEvent[] newArray(int size) {
            return new AlarmEvent[size];
        }
    };

    public AlarmEvent() {
    }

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
        // Builds a JSON-like string by hand, formatting date through TimeFormat.formatYMDHMS and
        // inserting event as it is, without escaping.
        return "{\"id\":" + id
                + ", \"date\":\"" + TimeFormat.formatYMDHMS(date)
                + "\", \"event\":\"" + event + "\"" + "}";
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.date);
        dest.writeString(this.event);
    }
}
