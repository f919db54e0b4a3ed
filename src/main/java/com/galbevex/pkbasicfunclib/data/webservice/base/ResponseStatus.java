/*
 * Carries the status string of a server reply; Jackson fills it from JSON, and it crosses a Parcel
 * as a single string. Subclasses must call super first in both parcel directions and read their
 * own fields after it.
 */
package com.galbevex.pkbasicfunclib.data.webservice.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Base of every reply: the status code the server answers with, e.g. "R0000".
 * Subclasses append their own fields after it in the parcel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseStatus implements Parcelable {

    /**
     * This CREATOR always builds a plain ResponseStatus; a subclass without its own CREATOR would
     * unparcel as the base type, with its fields left unread.
     */
    public static final Parcelable.Creator<ResponseStatus> CREATOR = new Parcelable.Creator<ResponseStatus>() {
        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        public ResponseStatus[] newArray(int size) {
            return new ResponseStatus[size];
        }
    };
    private String status;

    public ResponseStatus() {
        // A null status is left out of the JSON under the NON_NULL rule.
        this.status = null;
    }

    public ResponseStatus(Parcel in) {
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
