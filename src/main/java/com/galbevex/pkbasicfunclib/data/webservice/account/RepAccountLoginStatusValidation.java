/*
 * Models the response to a login status check, adding one user status string after the
 * ResponseStatus fields. The class declares no getter or setter for user_status, and its Parcel
 * methods write and read that string after the superclass part.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RepAccountLoginStatusValidation extends ResponseStatus {

    private String user_status;

    public RepAccountLoginStatusValidation() {

        user_status = null;

    }

    public RepAccountLoginStatusValidation(Parcel in) {

        super(in);
        // Read after super(in) because writeToParcel writes it after the superclass part.
        user_status = in.readString();

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(user_status);

    }

    /**
     * Redeclared so that Parcel reads produce this subclass; newArray only creates an empty typed
     * array of the requested size.
     */
    public static final Parcelable.Creator<RepAccountLoginStatusValidation> CREATOR = new Parcelable.Creator<RepAccountLoginStatusValidation>() {
        @Override
        public RepAccountLoginStatusValidation createFromParcel(Parcel in) {
            return new RepAccountLoginStatusValidation(in);
        }

        @Override
        public RepAccountLoginStatusValidation[] newArray(int size) {
            return new RepAccountLoginStatusValidation[size];
        }
    };

}
