package com.galbevex.pkbasicfunclib.data.webservice.treatment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One treatment position of the position reply. No field of it is read yet, so it carries none. Unknown JSON fields are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentPosition implements Parcelable {

    public TreatmentPosition() {
    }

    public TreatmentPosition(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Parcelable.Creator<TreatmentPosition> CREATOR
            = new Parcelable.Creator<TreatmentPosition>() {
        public TreatmentPosition createFromParcel(Parcel in) {
            return new TreatmentPosition(in);
        }

        public TreatmentPosition[] newArray(int size) {
            return new TreatmentPosition[size];
        }
    };
}
