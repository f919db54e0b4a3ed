/*
 * Request that sends a list of treatment log entries to be updated. It extends AccessValidation,
 * which receives the update-log command together with the user id, access key and operating
 * system. Jackson ignores unknown properties and omits null fields. In a Parcel the parent's
 * fields come first and then the typed list, in the same order for writing and reading.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentLog;
import com.galbevex.pkbasicfunclib.util.Constant;

import java.util.List;

/**
 * @description Request object to transfer the list of treatments that should be updated
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqUpdateTreatmentLog extends AccessValidation {
    /**
     * This field is public and also exposed through getElements and setElements, so code may
     * change the list either way.
     */
    public List<TreatmentLog> elements;

    public ReqUpdateTreatmentLog(String p_user_id, String p_access_key, String p_operation_system) {
        super(Constant.WebServiceAPI.CMD_REQ_UPDATE_TREATMENT_LOG, p_user_id, p_access_key, p_operation_system);
        this.elements = null;
    }

    /**
     * This constructor relies on the implicit call to AccessValidation's no-argument constructor
     * and sets no command. It gives Jackson an instance to fill from JSON.
     */
    public ReqUpdateTreatmentLog() {
        this.elements = null;
    }
    public ReqUpdateTreatmentLog(Parcel in) {
        super(in);
        // The parent's fields must be read first. Entries are rebuilt with TreatmentLog.CREATOR,
        // and a list written as null stays null.
        this.elements = in.createTypedArrayList(TreatmentLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.elements);
    }

    public static final Parcelable.Creator<ReqUpdateTreatmentLog> CREATOR = new Parcelable.Creator<ReqUpdateTreatmentLog>() {
        @Override
        public ReqUpdateTreatmentLog createFromParcel(Parcel in) {
            return new ReqUpdateTreatmentLog(in);
        }

        @Override
        public ReqUpdateTreatmentLog[] newArray(int size) {
            return new ReqUpdateTreatmentLog[size];
        }
    };

    public List<TreatmentLog> getElements() {
        return elements;
    }

    public void setElements(List<TreatmentLog> elements) {
        this.elements = elements;
    }
}
