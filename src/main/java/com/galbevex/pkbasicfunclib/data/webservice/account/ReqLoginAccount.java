/*
 * Models the login request: a fixed login command from Command, plus an email, a password and an
 * operating system value. The operating system starts null and is set separately through its
 * setter. Over a Parcel, the three strings travel as one array after the Command part.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.Command;
import com.galbevex.pkbasicfunclib.util.Constant;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqLoginAccount extends Command {

    private String email;
    private String password;
    private String operation_system;

    public ReqLoginAccount(String email, String password) {

        super(Constant.WebServiceAPI.CMD_REQ_LOGIN_ACCOUNT);

        this.email = email;
        this.password = password;

        // With NON_NULL, an operation_system that is never set is left out of the serialized
        // request.
        operation_system = null;

    }

    public ReqLoginAccount(Parcel in) {

        super(in);

        // The order email, password, operation_system matches writeToParcel; the length 3 must
        // match the written count, or the read fails.
        String[] strings = new String[3];
        in.readStringArray(strings);
        email = strings[0];
        password = strings[1];
        operation_system = strings[2];

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // Written after the Command part so that super(in) in the reader consumes that part first.
        dest.writeStringArray(new String[] {email, password, operation_system});

    }

    public static final Parcelable.Creator<ReqLoginAccount> CREATOR = new Parcelable.Creator<ReqLoginAccount>() {
        @Override
        public ReqLoginAccount createFromParcel(Parcel in) {
            return new ReqLoginAccount(in);
        }

        @Override
        public ReqLoginAccount[] newArray(int size) {
            return new ReqLoginAccount[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getOperation_system() {
        return operation_system;
    }

    /**
     * The only field that can change after construction; email and password are fixed once the
     * constructor runs.
     */
    public void setOperation_system(String operation_system) {
        this.operation_system = operation_system;
    }

}
