/*
 * Response message holding one profile-details record next to the status fields of ResponseStatus.
 * Jackson creates it through the no-argument constructor and setElements. For Parcel transfer the
 * base fields are written first and the record after them as a Parcelable, and the Parcel
 * constructor reads them back in that order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;
import com.galbevex.pkbasicfunclib.data.webservice.profile.data.WSProfileDetailsData;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RepProfileDetailsRequest extends ResponseStatus {

    public static final Parcelable.Creator<RepProfileDetailsRequest> CREATOR = new Parcelable.Creator<RepProfileDetailsRequest>() {
        public RepProfileDetailsRequest createFromParcel(Parcel in) {
            return new RepProfileDetailsRequest(in);
        }

        public RepProfileDetailsRequest[] newArray(int size) {
            return new RepProfileDetailsRequest[size];
        }
    };
    private WSProfileDetailsData elements;

    public RepProfileDetailsRequest() {
        super();
        this.elements = null;
    }

    public RepProfileDetailsRequest(Parcel dataSet) {
        super(dataSet);
        // The class loader lets the Parcel load the record class named in the stream; a record
        // written as null is read back as null.
        this.elements = dataSet.readParcelable(WSProfileDetailsData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.elements, i);
    }

    public WSProfileDetailsData getElements() {
        return elements;
    }

    public void setElements(WSProfileDetailsData elements) {
        this.elements = elements;
    }
}
