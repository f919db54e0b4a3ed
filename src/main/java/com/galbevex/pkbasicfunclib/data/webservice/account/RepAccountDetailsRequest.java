/*
 * Models the response to an account details call: the ResponseStatus fields, then an
 * AccountDetailsData payload, then a user status string. Jackson fills it, or it is rebuilt from a
 * Parcel. The Parcel constructor and writeToParcel must stay in step: superclass fields first,
 * then elements, then user_status.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.account.data.AccountDetailsData;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RepAccountDetailsRequest extends ResponseStatus {

    private AccountDetailsData elements;
    private String user_status;

    public RepAccountDetailsRequest() {

        elements = null;
        user_status = null;

    }

    public RepAccountDetailsRequest(Parcel in) {

        super(in);
        // The class loader of AccountDetailsData lets the Parcel create that nested Parcelable; a
        // null written by writeParcelable reads back as null.
        elements = in.readParcelable(AccountDetailsData.class.getClassLoader());

        user_status = in.readString();

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The superclass part is written first because super(in) runs first in the Parcel
        // constructor; swapping the order would shift every later read.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(elements, flags);

        dest.writeString(user_status);

    }

    /**
     * Redeclared here so that a Parcel read produces this subclass instead of the ResponseStatus
     * type.
     */
    public static final Parcelable.Creator<RepAccountDetailsRequest> CREATOR = new Parcelable.Creator<RepAccountDetailsRequest>() {
        @Override
        public RepAccountDetailsRequest createFromParcel(Parcel in) {
            return new RepAccountDetailsRequest(in);
        }

        @Override
        public RepAccountDetailsRequest[] newArray(int size) {
            return new RepAccountDetailsRequest[size];
        }
    };

    /**
     * Offers getters only, so callers cannot set elements or user_status; the values come from
     * JSON mapping or from the Parcel.
     */
    public AccountDetailsData getElements() {
        return elements;
    }

    public String getUser_status() {
        return user_status;
    }

}
