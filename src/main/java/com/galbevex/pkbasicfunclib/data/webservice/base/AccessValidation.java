/*
 * Base request message that adds a user id, a temporary access key and an operating-system value
 * to the command held by Command. Subclasses pass their command constant and these values up. When
 * parcelled, subclasses append their own fields after the three strings, so each subclass Parcel
 * constructor has to call super(dataSet) before reading anything of its own.
 */
package com.galbevex.pkbasicfunclib.data.webservice.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AccessValidation extends Command {

    public static final Parcelable.Creator<AccessValidation> CREATOR = new Parcelable.Creator<AccessValidation>() {
        public AccessValidation createFromParcel(Parcel in) {
            return new AccessValidation(in);
        }

        public AccessValidation[] newArray(int size) {
            return new AccessValidation[size];
        }
    };
    private String user_id;
    private String tmp_access_key;
    private String operation_system;

    public AccessValidation(String cmd, String user_id, String tmp_access_key, String operation_system) {
        super(cmd);
        this.user_id = user_id;
        this.tmp_access_key = tmp_access_key;
        this.operation_system = operation_system;
    }

    public AccessValidation(Parcel dataSet) {
        super(dataSet);
        // The array must have length 3 to match what writeToParcel writes, since
        // Parcel.readStringArray rejects a destination of another length; element order is user
        // id, key, operating system.
        String[] data = new String[3];
        dataSet.readStringArray(data);
        this.user_id = data[0];
        this.tmp_access_key = data[1];
        this.operation_system = data[2];
    }

    /**
     * No-argument constructor that leaves all three values null; Jackson uses such a constructor
     * by default to create instances when deserialising.
     */
    public AccessValidation() {
        super();
        this.user_id = null;
        this.tmp_access_key = null;
        this.operation_system = null;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(new String[]{this.user_id, this.tmp_access_key, this.operation_system});
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTmp_access_key() {
        return tmp_access_key;
    }

    public String getOperation_system() {
        return operation_system;
    }

    public void setOperation_system(String operation_system) {
        this.operation_system = operation_system;
    }
}
