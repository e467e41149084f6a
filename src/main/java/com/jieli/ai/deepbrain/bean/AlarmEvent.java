/*
 * Holds one stored alarm or memo record (an int id, a long date, and event and type strings) and
 * lets it pass between Android components as a Parcelable. The setters return the same object, so
 * a record can be filled in one chained expression, as the database manager does when it reads a
 * cursor row.
 */
package com.jieli.ai.deepbrain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmEvent implements Parcelable {
    private int id;
    private long date;
    private String event;
    private String type;

    public AlarmEvent setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * The no-argument constructor leaves id and date at 0 and both strings null until setters fill
     * them.
     */
    public AlarmEvent() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, date, event, then type.
     */
    protected AlarmEvent(Parcel in) {
        id = in.readInt();
        date = in.readLong();
        event = in.readString();
        type = in.readString();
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
        return "AlarmEvent{" +
                "id=" + id +
                ", date=" + date +
                ", event='" + event + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(date);
        dest.writeString(event);
        dest.writeString(type);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * typed array.
     */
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
}
