/*
 * Request message for the profile-details command, asking about one profile id in addition to the
 * user id and temporary key held by AccessValidation. The constructor sets the id to null and
 * leaves the operating system null, so callers attach the id with setProfile_id, and null values
 * are omitted from serialised JSON. For Parcel transfer the id is written as one string after the
 * base fields and read back in the same position.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.util.Constant;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqProfileDetailsRequest extends AccessValidation {

    public static final Parcelable.Creator<ReqProfileDetailsRequest> CREATOR = new Parcelable.Creator<ReqProfileDetailsRequest>() {
        public ReqProfileDetailsRequest createFromParcel(Parcel in) {
            return new ReqProfileDetailsRequest(in);
        }

        public ReqProfileDetailsRequest[] newArray(int size) {
            return new ReqProfileDetailsRequest[size];
        }
    };
    private String profile_id;

    public ReqProfileDetailsRequest(String user_id, String tmp_access_key) {
        super(Constant.WebServiceAPI.CMD_REQ_PROFILE_DETAILS_REQUEST, user_id, tmp_access_key, null);
        this.profile_id = null;
    }

    public ReqProfileDetailsRequest(Parcel dataSet) {
        super(dataSet);
        // Read after the base fields, matching the write order in writeToParcel; a null id comes
        // back null.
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
