/*
 * Request message for the delete-profile command, naming a profile id next to the user id and
 * temporary key from AccessValidation. The id is not a constructor argument: it stays null until
 * setProfile_id is called, and a null id is omitted from serialised JSON. Parcelling appends the
 * id as a single string after the base fields, and the Parcel constructor reads it back at that
 * point.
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
public class ReqDeleteProfileRequest extends AccessValidation {

    public static final Parcelable.Creator<ReqDeleteProfileRequest> CREATOR = new Parcelable.Creator<ReqDeleteProfileRequest>() {
        public ReqDeleteProfileRequest createFromParcel(Parcel in) {
            return new ReqDeleteProfileRequest(in);
        }

        public ReqDeleteProfileRequest[] newArray(int size) {
            return new ReqDeleteProfileRequest[size];
        }
    };
    private String profile_id;


    public ReqDeleteProfileRequest(String user_id, String tmp_access_key) {
        super(Constant.WebServiceAPI.CMD_REQ_DEL_PROFILE_REQUEST, user_id, tmp_access_key, null);
    }

    public ReqDeleteProfileRequest(Parcel dataSet) {
        super(dataSet);
        // Read last because writeToParcel writes it after the base fields; a null id comes back
        // null.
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
