/*
 * Request message for the check-update command, carrying a version, an app type and an
 * operating-system string. Unlike the account and profile requests it extends Command directly, so
 * it holds no user id or access key. Values come from the three-argument constructor or from the
 * setters. When parcelled, Command's data goes first and then a three-element string array, which
 * the Parcel constructor reads back in the same order. Null fields are left out of serialised JSON
 * and unknown incoming fields are ignored.
 */
package com.galbevex.pkbasicfunclib.data.webservice.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.Command;
import com.galbevex.pkbasicfunclib.util.Constant;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqCheckUpdate extends Command {

    public static final Parcelable.Creator<ReqCheckUpdate> CREATOR = new Parcelable.Creator<ReqCheckUpdate>() {
        public ReqCheckUpdate createFromParcel(Parcel in) {
            return new ReqCheckUpdate(in);
        }

        public ReqCheckUpdate[] newArray(int size) {
            return new ReqCheckUpdate[size];
        }
    };
    private String version;
    private String app_type;
    private String operation_system;



    public ReqCheckUpdate(String version, String app_type, String operation_system) {
        super(Constant.WebServiceAPI.CMD_REQ_CHECK_UPDATE);
        this.version = version;
        this.app_type = app_type;
        this.operation_system = operation_system;
    }

    public ReqCheckUpdate(Parcel dataSet) {
        super(dataSet);
        // Length 3 matches the array written by writeToParcel, and Parcel.readStringArray requires
        // equal lengths; element order is version, app type, operating system.
        String[] data = new String[3];
        dataSet.readStringArray(data);
        this.version = data[0];
        this.app_type = data[1];
        this.operation_system = data[2];
    }

    /**
     * No-argument constructor for Jackson deserialisation, after which the setters fill the
     * fields.
     */
    public ReqCheckUpdate() {
        super();
        this.version = null;
        this.app_type = null;
        this.operation_system = null;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(new String[]{this.version, this.app_type, this.operation_system});
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getOperation_system() {
        return operation_system;
    }

    public void setOperation_system(String operation_system) {
        this.operation_system = operation_system;
    }
}
