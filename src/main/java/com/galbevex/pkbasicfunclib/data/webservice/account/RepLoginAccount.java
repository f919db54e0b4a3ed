/*
 * Models the login response: the ResponseStatus fields plus a user id, a user type and a temporary
 * access key, exposed read-only through getters. Over a Parcel, the three strings travel as one
 * array after the superclass part.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RepLoginAccount extends ResponseStatus {

    private String user_id;
    private String user_type;
    private String tmp_access_key;

    public RepLoginAccount(Parcel in) {

        super(in);

        // Slot order is user_id, user_type, tmp_access_key, matching the array in writeToParcel;
        // the length 3 must equal the written count, or the read fails.
        String[] strings = new String[3];
        in.readStringArray(strings);
        user_id = strings[0];
        user_type = strings[1];
        tmp_access_key = strings[2];

    }

    public RepLoginAccount() {

        // Null defaults mean that, with NON_NULL, any field missing from the response stays out of
        // JSON serialized again from this object.
        user_id = user_type = tmp_access_key = null;

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        // Keeps the same order as the constructor's slots; any field added here needs a matching
        // slot there.
        dest.writeStringArray(new String[] { user_id, user_type, tmp_access_key } );
    }

    public static final Parcelable.Creator<RepLoginAccount> CREATOR = new Parcelable.Creator<RepLoginAccount>() {
        @Override
        public RepLoginAccount createFromParcel(Parcel in) {
            return new RepLoginAccount(in);
        }

        @Override
        public RepLoginAccount[] newArray(int size) {
            return new RepLoginAccount[size];
        }
    };

    public String getUser_id() {
        return user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getTmp_access_key() {
        return tmp_access_key;
    }

}
