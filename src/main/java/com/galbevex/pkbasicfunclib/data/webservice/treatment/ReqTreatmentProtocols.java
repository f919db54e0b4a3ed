/*
 * Builds the command that asks for treatment protocols, tagged with the protocol-request command
 * constant and carrying an optional timestamp. Its Parcel form is the parent Command's fields
 * followed by a one-element string array that holds the timestamp.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbevex.pkbasicfunclib.data.webservice.base.Command;
import com.galbevex.pkbasicfunclib.util.Constant;

public class ReqTreatmentProtocols extends Command {
    private String timestamp;

    public ReqTreatmentProtocols() {
        // The command constant is fixed here, so callers only set the timestamp. A null timestamp
        // is left as it is.
        super(Constant.WebServiceAPI.CMD_REQ_TREATMENT_PROTOCOL_REQUEST);
        this.timestamp = null;
    }

    public ReqTreatmentProtocols(Parcel in){
        super(in);
        // The array needs exactly one slot to match the one-element array written by
        // writeToParcel. Any other size makes readStringArray fail.
        String[] data = new String[1];
        in.readStringArray(data);
        this.timestamp = data[0];
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[] {
            this.timestamp
        });
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public static final Parcelable.Creator<ReqTreatmentProtocols> CREATOR = new Parcelable.Creator<ReqTreatmentProtocols>() {
        @Override
        public ReqTreatmentProtocols createFromParcel(Parcel in) {
            return new ReqTreatmentProtocols(in);
        }

        @Override
        public ReqTreatmentProtocols[] newArray(int size) {
            return new ReqTreatmentProtocols[size];
        }
    };
}
