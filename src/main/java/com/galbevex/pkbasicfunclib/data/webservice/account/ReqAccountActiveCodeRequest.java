/*
 * Models the request for an account active code, built from a user id, a temporary access key and
 * an operating system value. It adds no fields: the constructor passes those values, with a fixed
 * command constant, to AccessValidation. The Parcel methods only delegate, so this type differs
 * from ReqAccountDetailsRequest only in its command constant and its type.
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
public class ReqAccountActiveCodeRequest extends AccessValidation {

    /**
     * The caller supplies the credentials, while the command constant is fixed, so this class
     * always builds the same operation.
     */
    public ReqAccountActiveCodeRequest(String user_id, String tmp_access_key, String operation_system) {

        super(Constant.WebServiceAPI.CMD_REQ_ACCOUNT_ACTIVE_CODE_REQUEST,
        user_id, tmp_access_key, operation_system);

    }

    public ReqAccountActiveCodeRequest(Parcel in) {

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
     * Redeclared so that a Parcel read rebuilds this request type instead of an AccessValidation.
     */
    public static final Parcelable.Creator<ReqAccountActiveCodeRequest> CREATOR = new Parcelable.Creator<ReqAccountActiveCodeRequest>() {
        @Override
        public ReqAccountActiveCodeRequest createFromParcel(Parcel in) {
            return new ReqAccountActiveCodeRequest(in);
        }

        @Override
        public ReqAccountActiveCodeRequest[] newArray(int size) {
            return new ReqAccountActiveCodeRequest[size];
        }
    };

}
