/*
 * Response message holding a list of profile-details records alongside the status fields of
 * ResponseStatus. Jackson fills it through the no-argument constructor and setElements. When
 * parcelled, the base fields come first and the list is written after them as a typed list, and
 * the Parcel constructor reads them back in the same order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;
import com.galbevex.pkbasicfunclib.data.webservice.profile.data.WSProfileDetailsData;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RepProfileDetailsListRequest extends ResponseStatus {

    public static final Parcelable.Creator<RepProfileDetailsListRequest> CREATOR = new Parcelable.Creator<RepProfileDetailsListRequest>() {
        public RepProfileDetailsListRequest createFromParcel(Parcel in) {
            return new RepProfileDetailsListRequest(in);
        }

        public RepProfileDetailsListRequest[] newArray(int size) {
            return new RepProfileDetailsListRequest[size];
        }
    };

    private List<WSProfileDetailsData> elements;

    public RepProfileDetailsListRequest() {
        super();
        this.elements = null;
    }

    public RepProfileDetailsListRequest(Parcel dataSet) {
        super(dataSet);
        // Rebuilds the list with WSProfileDetailsData.CREATOR; a list written as null comes back
        // null, an empty list comes back as an empty ArrayList, and any list type becomes an
        // ArrayList after the round trip.
        this.elements = dataSet.createTypedArrayList(WSProfileDetailsData.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.elements);
    }

    public List<WSProfileDetailsData> getElements() {
        return elements;
    }

    public void setElements(List<WSProfileDetailsData> elements) {
        this.elements = elements;
    }
}
