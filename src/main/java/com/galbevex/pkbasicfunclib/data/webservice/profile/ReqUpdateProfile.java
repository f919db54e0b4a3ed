/*
 * Request message for the update-profile command, carrying one profile-details record with the
 * user id, temporary key and operating system from AccessValidation. The constructor takes all
 * three credentials but starts the record as null, so it must be set through setElements, and
 * until then Jackson leaves it out of the JSON. Parcelling writes the base fields first and the
 * record after them, and the Parcel constructor reads them in that order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.data.webservice.profile.data.WSProfileDetailsData;
import com.galbevex.pkbasicfunclib.util.Constant;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqUpdateProfile extends AccessValidation {

    public static final Parcelable.Creator<ReqUpdateProfile> CREATOR = new Parcelable.Creator<ReqUpdateProfile>() {
        public ReqUpdateProfile createFromParcel(Parcel in) {
            return new ReqUpdateProfile(in);
        }

        public ReqUpdateProfile[] newArray(int size) {
            return new ReqUpdateProfile[size];
        }
    };
    private WSProfileDetailsData elements;

    public ReqUpdateProfile(String user_id, String tmp_access_key, String operation_system) {
        super(Constant.WebServiceAPI.CMD_REQ_UPDATE_PROFILE_REQUEST, user_id, tmp_access_key, operation_system);
        this.elements = null;
    }

    public ReqUpdateProfile(Parcel dataSet) {
        super(dataSet);
        // The class loader is needed to load the record class named in the parcel; a null record
        // reads back as null.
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
