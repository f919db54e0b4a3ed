/*
 * Request message for the profile-list command that adds no fields of its own: it carries just the
 * command constant, user id and temporary key through AccessValidation, with operating system null
 * until setOperation_system is used. Its Parcel constructor and writeToParcel only delegate to the
 * base class. It declares its own CREATOR so that unparcelling yields this type rather than
 * AccessValidation.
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
public class ReqProfileDetailsListRequest extends AccessValidation {

    public static final Parcelable.Creator<ReqProfileDetailsListRequest> CREATOR = new Parcelable.Creator<ReqProfileDetailsListRequest>() {
        public ReqProfileDetailsListRequest createFromParcel(Parcel in) {
            return new ReqProfileDetailsListRequest(in);
        }

        public ReqProfileDetailsListRequest[] newArray(int size) {
            return new ReqProfileDetailsListRequest[size];
        }
    };

    public ReqProfileDetailsListRequest(String user_id, String tmp_access_key) {
        super(Constant.WebServiceAPI.CMD_REQ_PROFILE_LIST_REQUEST, user_id, tmp_access_key, null);
    }

    public ReqProfileDetailsListRequest(Parcel dataSet) {
        super(dataSet);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
