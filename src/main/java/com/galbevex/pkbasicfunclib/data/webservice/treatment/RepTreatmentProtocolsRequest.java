/*
 * Carries the available treatment protocols with a timestamp string, on top of the status fields
 * inherited from ResponseStatus. Jackson fills it from JSON, ignoring unknown properties, and
 * omits null fields when writing. In a Parcel the parent's fields are followed by the timestamp
 * and then the typed protocol list. The read order in the Parcel constructor must mirror
 * writeToParcel.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentProtocol;

import java.util.List;

/**
 * @description Class to represent available treatment protocols
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RepTreatmentProtocolsRequest extends ResponseStatus {
    private String timestamp;
    private List<TreatmentProtocol> elements;

    public RepTreatmentProtocolsRequest() {
        super();
        this.timestamp = null;
        this.elements = null;
    }

    public RepTreatmentProtocolsRequest(Parcel in) {
        super(in);
        // The timestamp is read before the list here. RepTreatmentPositionRequest uses the
        // opposite order, so the two layouts cannot be exchanged.
        this.timestamp = in.readString();
        this.elements = in.createTypedArrayList(TreatmentProtocol.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.timestamp);
        // The order here must stay the same as in the constructor: parent fields, then the
        // timestamp, then the list.
        dest.writeTypedList(this.elements);
    }

    public static final Parcelable.Creator<RepTreatmentProtocolsRequest> CREATOR = new Parcelable.Creator<RepTreatmentProtocolsRequest>() {
        @Override
        public RepTreatmentProtocolsRequest createFromParcel(Parcel in) {
            return new RepTreatmentProtocolsRequest(in);
        }

        @Override
        public RepTreatmentProtocolsRequest[] newArray(int size) {
            return new RepTreatmentProtocolsRequest[size];
        }
    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<TreatmentProtocol> getElements() {
        return elements;
    }

    public void setElements(List<TreatmentProtocol> elements) {
        this.elements = elements;
    }
}
