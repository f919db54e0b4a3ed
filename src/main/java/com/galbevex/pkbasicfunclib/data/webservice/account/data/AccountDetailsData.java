package com.galbevex.pkbasicfunclib.data.webservice.account.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The account details of the account details request and reply. No field of it is read yet, so
 * it carries none. Unknown JSON fields are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AccountDetailsData implements Parcelable {

    public AccountDetailsData() {
    }

    public AccountDetailsData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Parcelable.Creator<AccountDetailsData> CREATOR
            = new Parcelable.Creator<AccountDetailsData>() {
        public AccountDetailsData createFromParcel(Parcel in) {
            return new AccountDetailsData(in);
        }

        public AccountDetailsData[] newArray(int size) {
            return new AccountDetailsData[size];
        }
    };
}
