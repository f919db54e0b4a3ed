/*
 * Holds a log index and a buffer index as strings, in a data object that Jackson maps from JSON
 * and that Android passes between components as a Parcelable. Unknown JSON keys are skipped on
 * reading, and null fields are left out on writing. Parceling packs both fields into one
 * two-element string array. The Parcel constructor unpacks that array in the same order, so the
 * two must stay in step.
 */
package com.obvora.galbevex.painkaremodule.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Description: 治疗记录序列
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentLogIndex implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; Android requires this static field by
     * name when unparceling a Parcelable.
     */
    public static final Creator<TreatmentLogIndex> CREATOR = new Creator<TreatmentLogIndex> () {
        @Override
        public TreatmentLogIndex createFromParcel(Parcel in) {
            return new TreatmentLogIndex(in);
        }

        @Override
        public TreatmentLogIndex[] newArray(int size) {
            return new TreatmentLogIndex[size];
        }
    };
    public TreatmentLogIndex(String log_index, String buffer_index) {
        this.log_index = log_index;
        this.buffer_index = buffer_index;
    }
    public TreatmentLogIndex(Parcel in) {
        // Sized to match the two strings writeToParcel writes; slot 0 becomes the log index and
        // slot 1 the buffer index.
        String[] item = new String[2];
        in.readStringArray(item);
        int x = 0;
        this.log_index = item[x++];
        this.buffer_index = item[x];
    }
    public TreatmentLogIndex() {
        this.log_index = null;
        this.buffer_index = null;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{this.log_index, this.buffer_index});
    }

    public String getLog_index() {
        return log_index;
    }

    public void setLog_index(String log_index) {
        this.log_index = log_index;
    }

    public String getBuffer_index() {
        return buffer_index;
    }

    public void setBuffer_index(String buffer_index) {
        this.buffer_index = buffer_index;
    }

    @Override
    public String toString() {
        return "TreatmentLogIndex{" +
                "log_index='" + log_index + '\'' +
                ", buffer_index='" + buffer_index + '\'' +
                '}';
    }
    private String log_index;
    private String  buffer_index;
}
