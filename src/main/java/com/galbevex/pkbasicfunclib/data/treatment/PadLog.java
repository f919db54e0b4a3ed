/*
 * Pairs a device id, device type and rating, all strings, with one PadTreatmentLog. They move
 * through a Parcel as a three-string array followed by the nested log. The Jackson annotations
 * skip unknown JSON properties and omit null fields.
 */
package com.galbevex.pkbasicfunclib.data.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.device.PadTreatmentLog;
import com.galbevex.pkbasicfunclib.data.treatment.base.BaseLog;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PadLog extends BaseLog<PadTreatmentLog> {
    public PadLog(Parcel in) {
        // The size must stay 3 to match the three entries written in writeToParcel, or
        // readStringArray rejects it.
        String[] data = new String[3];
        in.readStringArray(data);
        int i = 0;
        this.device_id = data[i++];
        this.device_type = data[i++];
        this.rating = data[i++];
        // The nested log follows the string array, mirroring writeToParcel; a null log comes back
        // as null.
        this.log = in.readParcelable(PadTreatmentLog.class.getClassLoader());

    }

    public PadLog() {
    }

    public static final Parcelable.Creator<PadLog> CREATOR = new Parcelable.Creator<PadLog>() {
        @Override
        public PadLog createFromParcel(Parcel in) {
            return new PadLog(in);
        }

        @Override
        public PadLog[] newArray(int size) {
            return new PadLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                this.device_id,
                this.device_type,
                this.rating
        });
        dest.writeParcelable(this.log, flags);
    }
}
