/*
 * Holds a rating for one log entry as two strings. Jackson maps it to JSON, and it is parceled as
 * a two-element string array whose order, log_id then rating, writeToParcel and the Parcel
 * constructor share.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Extra JSON keys are ignored on reading, and null fields are omitted on writing, so a rating
 * built with the no-argument constructor serializes with neither field present.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentRating implements Parcelable {


    private String log_id = null;
    private String rating = null;


    public TreatmentRating() {
    }

    public TreatmentRating(String log_id, String rating) {
        this.log_id = log_id;
        this.rating = rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        String[] strings = {
                log_id,
                rating
        };
        parcel.writeStringArray(strings);
    }

    public static final Parcelable.Creator<TreatmentRating> CREATOR
            = new Parcelable.Creator<TreatmentRating>() {
        public TreatmentRating createFromParcel(Parcel in) {
            return new TreatmentRating(in);
        }

        public TreatmentRating[] newArray(int size) {
            return new TreatmentRating[size];
        }
    };

    public TreatmentRating(Parcel in) {
        // Sized two to match writeToParcel; any other length makes readStringArray fail.
        String[] string = new String[2];
        in.readStringArray(string);
        log_id = string[0];
        rating = string[1];
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
