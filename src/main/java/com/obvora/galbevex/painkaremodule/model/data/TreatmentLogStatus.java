/*
 * Pairs a list of status strings with a treatment time string, in a Jackson-mapped, Parcelable
 * data object. Writing to a Parcel puts the list first and then the time. The Parcel constructor
 * reads them back in that same order, so adding a field means changing both places together.
 */
package com.obvora.galbevex.painkaremodule.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentLogStatus implements Parcelable {
    public static final Creator<TreatmentLogStatus> CREATOR = new Creator<TreatmentLogStatus>() {
        @Override
        public TreatmentLogStatus createFromParcel(Parcel in) {
            return new TreatmentLogStatus(in);
        }

        @Override
        public TreatmentLogStatus[] newArray(int size) {
            return new TreatmentLogStatus[size];
        }
    };
    private List<String> status_list;
    private String  treatment_time;

    public TreatmentLogStatus() {
        this.status_list = null;
        this.treatment_time = null;
    }
    /**
     * Starts from a fresh ArrayList and fills it, so an unparceled instance always has a non-null
     * list, even though the no-argument constructor leaves the list null.
     */
    public TreatmentLogStatus(Parcel in) {
        this.status_list = new ArrayList<>();
        in.readStringList(this.status_list);
        this.treatment_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.status_list);
        dest.writeString(this.treatment_time);
    }

    public String getTreatment_time() {
        return treatment_time;
    }

    public void setTreatment_time(String treatment_time) {
        this.treatment_time = treatment_time;
    }

    @Override
    public String toString() {
        // Entries are appended with no separator, so a list of "A" and "B" prints as
        // status_list=AB; a null list prints nothing after the equals sign.
        String tmp = "TreatmentLogStatus{" + "status_list=";
        if (status_list != null) {
            for (String t: status_list) {
                tmp = tmp + t;
            }
        }
        tmp = tmp + ", " + "treatment_time='" + treatment_time + '\'' + '}';
        return tmp;
    }

    public List<String> getStatus_list() {
        return status_list;
    }

    public void setStatus_list(List<String> status_list) {
        this.status_list = status_list;
    }
}
