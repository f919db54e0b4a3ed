/*
 * Response message holding the status fields handled by ResponseStatus plus a single profile id
 * string. Jackson builds it through the no-argument constructor and setProfile_id and ignores
 * unknown fields. When parcelled, the status part is written first and the profile id after it,
 * and the Parcel constructor reads them in that order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RepAddProfileRequest extends ResponseStatus {

    public static final Parcelable.Creator<RepAddProfileRequest> CREATOR = new Parcelable.Creator<RepAddProfileRequest>() {
        public RepAddProfileRequest createFromParcel(Parcel in) {
            return new RepAddProfileRequest(in);
        }

        public RepAddProfileRequest[] newArray(int size) {
            return new RepAddProfileRequest[size];
        }
    };

    private String profile_id;

    public RepAddProfileRequest() {
        super();
        this.profile_id = null;
    }

    public RepAddProfileRequest(Parcel dataSet) {
        super(dataSet);
        // Read after super(dataSet) because writeToParcel appends the id after the base fields; a
        // null id round-trips as null.
        this.profile_id = dataSet.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.profile_id);
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

}
