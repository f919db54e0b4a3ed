/*
 * Models a register request that takes the user type, email, device id, name and operating system
 * all from the caller, and sends them under the same register command as ReqRegisterAccount. Every
 * field has a setter. Parcel transfer writes the Command part first, then the five strings as one
 * array.
 */
package com.galbevex.pkbasicfunclib.data.webservice.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbevex.pkbasicfunclib.data.webservice.base.Command;
import com.galbevex.pkbasicfunclib.util.Constant;

public class ReqRegisterLoginAccount extends Command {

    private String user_type;
    private String email;
    private String deviceId;
    private String name;
    private String operation_system;

    /**
     * Every field comes from the arguments with no defaults, so a null argument stays null;
     * nothing here supplies Constant.Account.USER_TYPE the way ReqRegisterAccount does.
     */
    public ReqRegisterLoginAccount(String user_type, String email, String deviceId, String name, String operation_system) {

        super(Constant.WebServiceAPI.CMD_REQ_REGISTER_ACCOUNT);

        this.user_type = user_type;
        this.email = email;
        this.deviceId = deviceId;
        this.name = name;
        this.operation_system = operation_system;

    }

    public ReqRegisterLoginAccount(Parcel in) {

        super(in);

        // Slot order is user_type, email, deviceId, name, operation_system, which matches
        // writeToParcel here but not the ReqRegisterAccount layout. The length 5 must equal the
        // written count, or the read fails.
        String[] strings = new String[5];
        in.readStringArray(strings);
        user_type = strings[0];
        email = strings[1];
        deviceId = strings[2];
        name = strings[3];
        operation_system = strings[4];

    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // Must stay in step with the constructor's slots, and the Command part is written first to
        // match super(in).
        dest.writeStringArray(new String[]{ user_type, email, deviceId, name, operation_system } );

    }

    public static final Parcelable.Creator<ReqRegisterLoginAccount> CREATOR = new Parcelable.Creator<ReqRegisterLoginAccount>() {
        @Override
        public ReqRegisterLoginAccount createFromParcel(Parcel in) {
            return new ReqRegisterLoginAccount(in);
        }

        @Override
        public ReqRegisterLoginAccount[] newArray(int size) {
            return new ReqRegisterLoginAccount[size];
        }
    };

    public String getUser_type() {
        return user_type;
    }

    public String getEmail() {
        return email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperation_system() {
        return operation_system;
    }

    public void setOperation_system(String operation_system) {
        this.operation_system = operation_system;
    }
}
