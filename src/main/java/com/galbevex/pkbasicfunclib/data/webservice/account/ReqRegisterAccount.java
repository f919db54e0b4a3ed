/*
 * Models a registration request built from a name, an email and a device id under the register
 * command. The user type comes from Constant.Account.USER_TYPE, and the operating system is set
 * later. All five strings have setters. Over a Parcel they travel as one array after the Command
 * part.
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
public class ReqRegisterAccount extends Command {

    private String name;
    private String email;
    private String deviceId;
    private String user_type;
    private String operation_system;


    public ReqRegisterAccount(Parcel in) {

        super(in);

        // Slot order is name, email, deviceId, user_type, operation_system, matching this class's
        // writeToParcel. ReqRegisterLoginAccount uses a different order for the same fields, so
        // the two Parcel layouts cannot be swapped.
        String[] strings = new String[5];
        in.readStringArray(strings);
        name = strings[0];
        email = strings[1];
        deviceId = strings[2];
        user_type = strings[3];
        operation_system = strings[4];

    }

    /**
     * Unlike ReqRegisterLoginAccount, this constructor does not take the user type as a parameter;
     * setUser_type can still replace the default afterwards.
     */
    public ReqRegisterAccount(String name, String email, String deviceId) {

        super(Constant.WebServiceAPI.CMD_REQ_REGISTER_ACCOUNT);

        user_type = Constant.Account.USER_TYPE;
        this.name = name;
        this.email = email;
        this.deviceId = deviceId;

        // Stays null until setOperation_system is called; with NON_NULL, it is omitted from the
        // JSON until then.
        operation_system = null;

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // The order here defines the Parcel layout; adding a field means adding a new slot and
        // enlarging the array in the constructor.
        dest.writeStringArray(new String[] {name, email, deviceId, user_type, operation_system });

    }

    public static final Parcelable.Creator<ReqRegisterAccount> CREATOR = new Parcelable.Creator<ReqRegisterAccount>() {
        @Override
        public ReqRegisterAccount createFromParcel(Parcel in) {
            return new ReqRegisterAccount(in);
        }

        @Override
        public ReqRegisterAccount[] newArray(int size) {
            return new ReqRegisterAccount[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getOperation_system() {
        return operation_system;
    }

    public void setOperation_system(String operation_system) {
        this.operation_system = operation_system;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
