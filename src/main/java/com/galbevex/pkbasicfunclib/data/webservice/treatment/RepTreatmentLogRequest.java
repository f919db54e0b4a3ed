/*
 * Carries a list of treatment log entries on top of the status fields inherited from
 * ResponseStatus. Jackson fills it from JSON, ignoring unknown properties, and omits null fields
 * when writing. In a Parcel the parent's fields come first and the list follows, so the Parcel
 * constructor and writeToParcel must keep that same order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentLog;

import java.util.List;

/**
 * @description Represents a representation for the treatment log that should be updated
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RepTreatmentLogRequest extends ResponseStatus {
    private List<TreatmentLog> elements;

    public RepTreatmentLogRequest() {
        super();
        this.elements = null;
    }

    public RepTreatmentLogRequest(Parcel in) {
        super(in);
        // super(in) must run first so the stream is positioned at the list. Each element is
        // rebuilt with TreatmentLog.CREATOR, and a list that was written as null is read back as
        // null.
        this.elements = in.createTypedArrayList(TreatmentLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay after super.writeToParcel to match the read order in the Parcel
        // constructor.
        dest.writeTypedList(this.elements);
    }

    public static final Parcelable.Creator<RepTreatmentLogRequest> CREATOR = new Parcelable.Creator<RepTreatmentLogRequest>() {
        @Override
        public RepTreatmentLogRequest createFromParcel(Parcel in) {
            return new RepTreatmentLogRequest(in);
        }

        @Override
        public RepTreatmentLogRequest[] newArray(int size) {
            return new RepTreatmentLogRequest[size];
        }
    };

    public List<TreatmentLog> getElements() {
        return elements;
    }

    public void setElements(List<TreatmentLog> elements) {
        this.elements = elements;
    }
}
