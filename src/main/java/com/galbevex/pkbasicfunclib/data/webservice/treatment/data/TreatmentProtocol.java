/*
 * Carries one treatment protocol record as five strings, which Jackson maps to and from JSON and
 * Android components pass between each other as a Parcelable. writeToParcel packs the fields into
 * a string array in a fixed order. The Parcel constructor, reached through CREATOR, unpacks them
 * by index in that same order, so both sides must change together.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and fields that are still null
 * are left out when serializing, so unset fields are not sent at all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentProtocol implements Parcelable {

    private String protocol_id = null;
    private String profile_id = null;
    private String body_id = null;
    private String device_type = null;
    private String protocol = null;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel format: protocol_id, profile_id, body_id, device_type,
        // protocol, which the Parcel constructor reads back by position.
        String[] strings = {
                protocol_id,
                profile_id,
                body_id,
                device_type,
                protocol,
        };
        parcel.writeStringArray(strings);
    }

    public static final Parcelable.Creator<TreatmentProtocol> CREATOR
            = new Parcelable.Creator<TreatmentProtocol>() {
        public TreatmentProtocol createFromParcel(Parcel in) {
            return new TreatmentProtocol(in);
        }

        public TreatmentProtocol[] newArray(int size) {
            return new TreatmentProtocol[size];
        }
    };

    public TreatmentProtocol(Parcel in) {
        // The length must equal the five entries written, because readStringArray rejects an array
        // whose length differs from the parceled one.
        String[] string = new String[5];
        in.readStringArray(string);
        int index = 0;
        protocol_id = string[index++];
        profile_id = string[index++];
        body_id = string[index++];
        device_type = string[index++];
        protocol = string[index++];
    }

    public TreatmentProtocol() {
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol_id() {
        return protocol_id;
    }

    public void setProtocol_id(String protocol_id) {
        this.protocol_id = protocol_id;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }
}
