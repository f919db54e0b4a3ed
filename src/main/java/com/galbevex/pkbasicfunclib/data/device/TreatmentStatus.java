/*
 * A bean of five nullable strings (protocol id, section index, error, total time and progress
 * time) that crosses a Parcel packed into one string array. The times and the index are kept as
 * text, and nothing here parses or checks them. writeToParcel and the Parcel constructor use the
 * same fixed order. A field added to one must be added at the same position in the other, and both
 * array sizes raised together.
 */
package com.galbevex.pkbasicfunclib.data.device;

import android.os.Parcel;
import android.os.Parcelable;

public class TreatmentStatus implements Parcelable {
    private String protocol_id;
    private String section_index;
    private String error;
    private String total_time;
    private String progress_time;

    /**
     * All fields start null; a status built this way and then parceled reads back as five nulls.
     */
    public TreatmentStatus() {
        this.protocol_id = null;
        this.section_index = null;
        this.error = null;
        this.total_time = null;
        this.progress_time = null;
    }

    public TreatmentStatus(Parcel in) {
        // The size must equal the five entries written by writeToParcel, since readStringArray
        // rejects an array of a different length.
        String[] data = new String[5];
        in.readStringArray(data);
        int i = 0;
        this.protocol_id = data[i++];
        this.section_index = data[i++];
        this.error = data[i++];
        this.total_time = data[i++];
        // progress_time is the last slot, index 4, so i is not advanced.
        this.progress_time = data[i];
    }

    public static final Creator<TreatmentStatus> CREATOR = new Creator<TreatmentStatus>() {
        @Override
        public TreatmentStatus createFromParcel(Parcel in) {
            return new TreatmentStatus(in);
        }

        @Override
        public TreatmentStatus[] newArray(int size) {
            return new TreatmentStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                this.protocol_id,
                this.section_index,
                this.error,
                this.total_time,
                this.progress_time
        });
    }

    public String getProtocol_id() {
        return protocol_id;
    }

    public void setProtocol_id(String protocol_id) {
        this.protocol_id = protocol_id;
    }

    public String getSection_index() {
        return section_index;
    }

    public void setSection_index(String section_index) {
        this.section_index = section_index;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getProgress_time() {
        return progress_time;
    }

    public void setProgress_time(String progress_time) {
        this.progress_time = progress_time;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "TreatmentStatus{" +
                "protocol_id='" + protocol_id + '\'' +
                ", section_index='" + section_index + '\'' +
                ", error='" + error + '\'' +
                ", total_time='" + total_time + '\'' +
                ", progress_time='" + progress_time + '\'' +
                '}';
    }
}
