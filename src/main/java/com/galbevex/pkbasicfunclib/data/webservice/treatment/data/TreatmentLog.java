package com.galbevex.pkbasicfunclib.data.webservice.treatment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One treatment log sent to the server: the device type and the log as JSON text. Unknown JSON
 * fields are ignored on read, and null fields are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentLog implements Parcelable {

    private String device_type = null;
    private String log = null;

    public TreatmentLog() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is the parcel format: device_type first, then log. The Parcel constructor
        // reads slots 0 and 1 in that order.
        String[] strings = {
                device_type,
                log
        };
        parcel.writeStringArray(strings);
    }

    public static final Parcelable.Creator<TreatmentLog> CREATOR
            = new Parcelable.Creator<TreatmentLog>() {
        public TreatmentLog createFromParcel(Parcel in) {
            return new TreatmentLog(in);
        }

        public TreatmentLog[] newArray(int size) {
            return new TreatmentLog[size];
        }
    };

    public TreatmentLog(Parcel in) {
        // Size 2 must match the two strings written by writeToParcel.
        String[] string = new String[2];
        in.readStringArray(string);
        device_type = string[0];
        log = string[1];
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
