/*
 * Carries the list of treatment positions together with a timestamp string, on top of the status
 * fields inherited from ResponseStatus. Jackson fills it from JSON, ignoring unknown properties,
 * and omits null fields when writing. The Parcel layout is parent fields, then the typed position
 * list, then the timestamp. writeToParcel and the Parcel constructor used by CREATOR must keep
 * this order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentPosition;

import java.util.List;

/**
 * @description Represents a representation for currently available treatment position
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RepTreatmentPositionRequest extends ResponseStatus {
    private List<TreatmentPosition> elements;
    private String timestamp;

    public RepTreatmentPositionRequest() {
        super();
        this.elements = null;
        this.timestamp = null;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written before the timestamp, unlike RepTreatmentProtocolsRequest, which
        // writes the timestamp first. Swapping the order here without also changing the
        // constructor would make it read the wrong bytes.
        dest.writeTypedList(this.elements);
        dest.writeString(this.timestamp);
    }

    public static final Parcelable.Creator<RepTreatmentPositionRequest> CREATOR = new Parcelable.Creator<RepTreatmentPositionRequest>() {
        @Override
        public RepTreatmentPositionRequest createFromParcel(Parcel in) {
            return new RepTreatmentPositionRequest(in);
        }

        @Override
        public RepTreatmentPositionRequest[] newArray(int size) {
            return new RepTreatmentPositionRequest[size];
        }
    };

    /**
     * This constructor reads the parent's fields, then the list through TreatmentPosition.CREATOR,
     * then the timestamp. A null list or a null timestamp comes back as null.
     */
    public RepTreatmentPositionRequest(Parcel in) {
        super(in);
        this.elements = in.createTypedArrayList(TreatmentPosition.CREATOR);
        this.timestamp = in.readString();
    }

    public List<TreatmentPosition> getElements() {
        return elements;
    }

    public void setElements(List<TreatmentPosition> elements) {
        this.elements = elements;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
