/*
 * Generic abstract base for a treatment log: a device id, a device type, a rating and a log of any
 * Parcelable type. Jackson skips unknown JSON properties on read and drops null fields on write.
 * It defines no writeToParcel or CREATOR, so each subclass must supply its own parcel handling.
 */
package com.galbevex.pkbasicfunclib.data.treatment.base;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A treatment log with the device it came from and the user's rating.
 *
 * @param <LOG> type of the log
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public abstract class BaseLog<LOG extends Parcelable> implements Parcelable {

    protected String device_id;
    protected String device_type;
    protected String rating;
    protected LOG log;

    public BaseLog() {

        // With all four fields null, a new instance serializes to an empty JSON object under the
        // NON_NULL rule.
        device_id = null;
        device_type = null;
        rating = null;
        log = null;

    }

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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public LOG getLog() {
        return log;
    }

    /**
     * LOG is bounded by Parcelable, so a subclass can write the log into a parcel.
     */
    public void setLog(LOG log) {
        this.log = log;
    }

}
