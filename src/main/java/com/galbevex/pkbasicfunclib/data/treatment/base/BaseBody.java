/*
 * Holds a generic record that Jackson maps and that can also pass between Android components as a
 * Parcelable. The record carries identifiers, text fields, a version and a feedback period, plus a
 * caller-typed protocols object and a feedback list. The Parcel path and the JSON path cover
 * different fields: writeToParcel and the Parcel constructor move only the nine String fields, as
 * one array in a fixed order. protocols and feedback_list are reached only through the accessors
 * and JSON mapping.
 */
package com.galbevex.pkbasicfunclib.data.treatment.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Jackson skips unknown JSON properties instead of failing, and leaves null fields out when
 * serializing, so a field that is never set stays absent from the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class BaseBody <PROTOCOLS, FEEDBACK> implements Parcelable {

    private String profile_id;
    private String body_id;
    private String placement_id;
    private String warning;
    private String preparation;
    private String device_type;

    /**
     * The caller chooses the type; the field is protected so subclasses can assign it directly,
     * and it is not written to a Parcel, so a copy read from a Parcel has it null.
     */
    protected PROTOCOLS protocols;

    private String version;
    private String collect_feedback_period;

    /**
     * Like protocols, this list is not written to the Parcel and is null on a copy read from one.
     */
    protected   List<FEEDBACK> feedback_list;

    private String provider_id;

    /**
     * Reads back the array written by writeToParcel, so the slot order here must match that array
     * exactly: for example, slot 6 is version and slot 8 is provider_id. The array length of 9
     * must equal the count written, or the Parcel rejects the read.
     */
    public BaseBody(Parcel in) {

        String[] strings = new String[9];
        in.readStringArray(strings);
        profile_id = strings[0];
        body_id = strings[1];
        placement_id = strings[2];
        warning = strings[3];
        preparation = strings[4];
        device_type = strings[5];
        version = strings[6];
        collect_feedback_period = strings[7];
        provider_id = strings[8];

    }

    public BaseBody() {

        // Every field starts null, so with NON_NULL a body built here serializes only the fields
        // set afterwards.
        profile_id = body_id = placement_id = warning = preparation = device_type = version = collect_feedback_period = provider_id = null;
        protocols = null;
        feedback_list = null;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // To add a String field, add it to this array and to the constructor's slot mapping at the
        // same index, and raise the array size there.
        dest.writeStringArray(new String[] { profile_id, body_id, placement_id, warning, preparation, device_type, version, collect_feedback_period, provider_id } );

    }

    /**
     * The platform calls this to rebuild an object from a Parcel; it produces the base BaseBody
     * type even when a subclass was written.
     */
    public static final Parcelable.Creator<BaseBody> CREATOR = new Parcelable.Creator<BaseBody>() {
        @Override
        public BaseBody createFromParcel(Parcel in) {
            return new BaseBody(in);
        }

        @Override
        public BaseBody[] newArray(int size) {
            return new BaseBody[size];
        }
    };

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getPreparation() {
        return preparation;
    }

    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public PROTOCOLS getProtocols() {
        return protocols;
    }

    public void setProtocols(PROTOCOLS protocols) {
        this.protocols = protocols;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCollect_feedback_period() {
        return collect_feedback_period;
    }

    public void setCollect_feedback_period(String collect_feedback_period) {
        this.collect_feedback_period = collect_feedback_period;
    }

    public List<FEEDBACK> getFeedback_list() {
        return feedback_list;
    }

    public void setFeedback_list(List<FEEDBACK> feedback_list) {
        this.feedback_list = feedback_list;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

}
