/*
 * Models the logout response, which adds no fields of its own: it is the ResponseStatus content
 * under its own type. Each Parcel method only delegates to the superclass. CREATOR exists so that
 * reads rebuild a RepLogoutAccount instead of the parent type.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RepLogoutAccount extends ResponseStatus {

    public RepLogoutAccount(Parcel in) {

        super(in);

    }

    /**
     * Has nothing to initialize; Jackson needs a no-argument constructor to create the object.
     */
    public RepLogoutAccount() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

    }

    public static final Parcelable.Creator<RepLogoutAccount> CREATOR = new Parcelable.Creator<RepLogoutAccount>() {
        @Override
        public RepLogoutAccount createFromParcel(Parcel in) {
            return new RepLogoutAccount(in);
        }

        @Override
        public RepLogoutAccount[] newArray(int size) {
            return new RepLogoutAccount[size];
        }
    };

}
