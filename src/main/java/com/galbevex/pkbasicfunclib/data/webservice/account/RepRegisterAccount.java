/*
 * Models the registration response, which mirrors the login response: the ResponseStatus fields
 * plus a user id, an access key and a user type, readable through getters. Parcel transfer writes
 * the superclass part first, then the three strings as one array.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.ResponseStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RepRegisterAccount extends ResponseStatus {

    private String user_id;
    private String tmp_access_key;
    private String user_type;

    public RepRegisterAccount(Parcel in) {

        super(in);

        // The array order is user_id, user_type, tmp_access_key, which differs from the order the
        // fields are declared in; only the match with writeToParcel matters. The length 3 must
        // equal the written count.
        String[] strings = new String[3];
        in.readStringArray(strings);
        user_id = strings[0];
        user_type = strings[1];
        tmp_access_key = strings[2];

    }

    public RepRegisterAccount() {

        user_id = user_type = tmp_access_key = null;

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // Any reordering here must be copied to the constructor's slot indexes, or values land in
        // the wrong fields.
        dest.writeStringArray(new String[]{user_id, user_type, tmp_access_key});

    }

    public static final Parcelable.Creator<RepRegisterAccount> CREATOR = new Parcelable.Creator<RepRegisterAccount>() {
        @Override
        public RepRegisterAccount createFromParcel(Parcel in) {
            return new RepRegisterAccount(in);
        }

        @Override
        public RepRegisterAccount[] newArray(int size) {
            return new RepRegisterAccount[size];
        }
    };

    public String getUser_id() {
        return user_id;
    }

    public String getTmp_access_key() {
        return tmp_access_key;
    }

    public String getUser_type() {
        return user_type;
    }

}
