/*
 * Request message that carries an account-details payload for the account-update command, on top
 * of the user id and temporary key kept by AccessValidation. It is built from the command constant
 * and those two values, and the payload is attached afterwards with setElements. Jackson
 * serialisation omits null fields, so a payload that is not yet set is left out. When parcelled,
 * the base fields are written first and the payload last, and the Parcel constructor reads them
 * back in the same order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.account.data.AccountDetailsData;
import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.util.Constant;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqUpdateAccountDetails extends AccessValidation {

    public static final Parcelable.Creator<ReqUpdateAccountDetails> CREATOR = new Parcelable.Creator<ReqUpdateAccountDetails>() {
        public ReqUpdateAccountDetails createFromParcel(Parcel in) {
            return new ReqUpdateAccountDetails(in);
        }

        public ReqUpdateAccountDetails[] newArray(int size) {
            return new ReqUpdateAccountDetails[size];
        }
    };
    private AccountDetailsData elements;

    public ReqUpdateAccountDetails(String user_id, String tmp_access_key) {
        // Operation system is passed as null, so it stays out of serialised JSON unless
        // setOperation_system is called later.
        super(Constant.WebServiceAPI.CMD_REQ_UPDATE_ACCOUNT_DETAILS, user_id, tmp_access_key, null);
    }

    public ReqUpdateAccountDetails(Parcel dataSet) {
        super(dataSet);
        this.elements = dataSet.readParcelable(AccountDetailsData.class.getClassLoader());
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

    public AccountDetailsData getElements() {
        return elements;
    }

    public void setElements(AccountDetailsData elements) {
        this.elements = elements;
    }
}
