/*
 * Carries one treatment log record (ids, indexes, a timestamp, several text payloads, a rating, a
 * status and a profile key) and moves it through an Android Parcel. Fields are not written one by
 * one. All eight String fields go into one array and all five long fields into another, after the
 * base class's own fields. The Parcel constructor must read the same two arrays in the same order
 * and map each slot back to its field.
 */
package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

public class DBTreatmentLog extends BaseDBData{
    // log uuid
    // primary key constraint of logs
    private String log_id;
    // device uuid
    // foreign key constraint of the associated device
    private String device_id;
    private String device_type;
    // buffer index
    private long buffer_index;
    // index for this treatment log
    private long log_index;
    // timestamp
    private long log_timestamp;
    // protocols
    private String log_protocols;
    // metadata
    private String log_metadata;
    // status data
    private String log_status;
    // treatment data
    private String log_biodata;
    // treatment rating
    private String rating;
    // treatment log finished status
    private long status;
    // foreign key inhearited from DBProfile
    private long profile_id_fk;

    public DBTreatmentLog(Parcel in) {
        super(in);

        // The sizes 8 and 5 must equal the number of entries writeToParcel puts in strEntries and
        // longEntries; adding a field means changing both places and both counts.
        String[] strEntries = new String[8];
        long[] longEntries = new long[5];

        // Strings are read before longs because writeToParcel writes the string array first;
        // swapping these two reads would make the Parcel data misaligned.
        in.readStringArray(strEntries);
        in.readLongArray(longEntries);

        // Two separate cursors walk the arrays, so the order that matters is the order inside each
        // array, not the order of these assignments. For example, log_protocols is read fourth
        // here but comes from string slot 3, because three long reads come between it and
        // device_type.
        int strPos = 0;
        int longPos = 0;

        this.log_id = strEntries[strPos++];
        this.device_id = strEntries[strPos++];
        this.device_type = strEntries[strPos++];
        this.buffer_index = longEntries[longPos++];
        this.log_index = longEntries[longPos++];
        this.log_timestamp = longEntries[longPos++];
        this.log_protocols = strEntries[strPos++];
        this.log_metadata = strEntries[strPos++];
        this.log_status = strEntries[strPos++];
        this.log_biodata = strEntries[strPos++];
        this.rating = strEntries[strPos++];
        this.status = longEntries[longPos++];
        // The last long slot is index 4; the cursor is not advanced afterwards because nothing
        // else is read.
        this.profile_id_fk = longEntries[longPos];
    }

    /**
     * Leaves every String field null and every long field 0 until the setters are called.
     */
    public DBTreatmentLog() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Slot order here is log_id 0, device_id 1, device_type 2, log_protocols 3, log_metadata
        // 4, log_status 5, log_biodata 6, rating 7, and it must match the reading constructor.
        String[] strEntries = {log_id,
                device_id,
                device_type,
                log_protocols,
                log_metadata,
                log_status,
                log_biodata,
                rating};
        // Slot order is buffer_index 0, log_index 1, log_timestamp 2, status 3, profile_id_fk 4;
        // the constructor reads status from slot 3 and profile_id_fk from slot 4.
        long[] longEntries = {buffer_index,
                log_index,
                log_timestamp,
                status,
                profile_id_fk};

        dest.writeStringArray(strEntries);
        dest.writeLongArray(longEntries);
    }

    public static final Parcelable.Creator<DBTreatmentLog> CREATOR = new Parcelable.Creator<DBTreatmentLog>() {
        @Override
        public DBTreatmentLog createFromParcel(Parcel in) {
            return new DBTreatmentLog(in);
        }

        @Override
        public DBTreatmentLog[] newArray(int size) {
            return new DBTreatmentLog[size];
        }
    };

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public long getLog_index() {
        return log_index;
    }

    public void setLog_index(long log_index) {
        this.log_index = log_index;
    }

    public long getLog_timestamp() {
        return log_timestamp;
    }

    public void setLog_timestamp(long log_timestamp) {
        this.log_timestamp = log_timestamp;
    }

    public String getLog_protocols() {
        return log_protocols;
    }

    public void setLog_protocols(String log_protocols) {
        this.log_protocols = log_protocols;
    }

    public String getLog_metadata() {
        return log_metadata;
    }

    public void setLog_metadata(String log_metadata) {
        this.log_metadata = log_metadata;
    }

    public String getLog_status() {
        return log_status;
    }

    public void setLog_status(String log_status) {
        this.log_status = log_status;
    }

    public String getLog_biodata() {
        return log_biodata;
    }

    public void setLog_biodata(String log_biodata) {
        this.log_biodata = log_biodata;
    }

    public long getProfile_id_fk() {
        return profile_id_fk;
    }

    public void setProfile_id_fk(long profile_id_fk) {
        this.profile_id_fk = profile_id_fk;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getBuffer_index() {
        return buffer_index;
    }

    public void setBuffer_index(long buffer_index) {
        this.buffer_index = buffer_index;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }
}
