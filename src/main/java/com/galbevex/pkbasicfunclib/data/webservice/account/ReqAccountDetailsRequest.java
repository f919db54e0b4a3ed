/*
 * Models the request for account details, built from a user id, a temporary access key and an
 * operating system value. It holds no state of its own: the constructor passes these values, with
 * a fixed details command, to AccessValidation, and each Parcel method delegates to it.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.util.Constant;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqAccountDetailsRequest extends AccessValidation {

    /**
     * Only the command constant separates this request from the active code request; the three
     * credential arguments go to the parent unchanged.
     */
    public ReqAccountDetailsRequest(String user_id, String tmp_access_key, String operation_system) {

        super(Constant.WebServiceAPI.CMD_REQ_ACCOUNT_DETAILS_REQUEST,
        user_id, tmp_access_key, operation_system);

    }

    public ReqAccountDetailsRequest(Parcel in) {

        super(in);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

    }

    /**
     * Redeclared so that a Parcel read produces this type rather than the parent type.
     */
    public static final Parcelable.Creator<ReqAccountDetailsRequest> CREATOR = new Parcelable.Creator<ReqAccountDetailsRequest>() {
        @Override
        public ReqAccountDetailsRequest createFromParcel(Parcel in) {
            return new ReqAccountDetailsRequest(in);
        }

        @Override
        public ReqAccountDetailsRequest[] newArray(int size) {
            return new ReqAccountDetailsRequest[size];
        }
    };

}
