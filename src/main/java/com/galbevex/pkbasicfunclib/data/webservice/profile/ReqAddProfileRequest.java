/*
 * Request message for the add-profile command, carrying one profile-details record plus the user
 * id and temporary key from AccessValidation. The constructor sets only the command and the two
 * credentials, with operating system null, so the record must be attached with setElements before
 * the request is sent. Jackson omits the record while it is null. Parcelling writes the base
 * fields and then the record, which the Parcel constructor reads back in the same order.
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
public class ReqAddProfileRequest extends AccessValidation {

    public static final Parcelable.Creator<ReqAddProfileRequest> CREATOR = new Parcelable.Creator<ReqAddProfileRequest>() {
        public ReqAddProfileRequest createFromParcel(Parcel in) {
            return new ReqAddProfileRequest(in);
        }

        public ReqAddProfileRequest[] newArray(int size) {
            return new ReqAddProfileRequest[size];
        }
    };
    private WSProfileDetailsData elements;

    public ReqAddProfileRequest(String user_id, String tmp_access_key) {
        super(Constant.WebServiceAPI.CMD_REQ_ADD_PROFILE_REQUEST, user_id, tmp_access_key, null);
    }

    public ReqAddProfileRequest(Parcel dataSet) {
        super(dataSet);
        // Must follow super(dataSet) because the record is the last item writeToParcel writes.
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
