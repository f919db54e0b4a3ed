/*
 * Request that sends a list of treatment ratings to be updated. It extends AccessValidation, which
 * receives the update-rating command and the caller's user id, access key and operating system.
 * This class has no Jackson annotations, unlike the other request types. Its Parcel form is the
 * parent's fields followed by the typed rating list.
 */
package com.galbevex.pkbasicfunclib.data.webservice.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentRating;
import com.galbevex.pkbasicfunclib.util.Constant;

import java.util.List;

/**
 * @description Used to pass list of TreatmentRatings that should be updated
 **/
public class ReqUpdateTreatmentRating extends AccessValidation {
    private List<TreatmentRating> elements;

    /**
     * This constructor passes no command and no credentials to the parent, so those values stay as
     * AccessValidation's no-argument constructor leaves them.
     */
    public ReqUpdateTreatmentRating() {
        super();
        this.elements = null;
    }

    public ReqUpdateTreatmentRating(String p_user_id, String p_access_key, String p_operation_system) {
        super(Constant.WebServiceAPI.CMD_REQ_UPDATE_TREATMENT_RATING, p_user_id, p_access_key, p_operation_system);
        this.elements = null;
    }

    public ReqUpdateTreatmentRating(Parcel in) {
        super(in);
        // The parent's fields must be read first. Ratings are rebuilt with
        // TreatmentRating.CREATOR, and a list written as null is read back as null.
        this.elements = in.createTypedArrayList(TreatmentRating.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must follow super.writeToParcel so the layout matches the Parcel constructor.
        dest.writeTypedList(this.elements);
    }

    public static final Parcelable.Creator<ReqUpdateTreatmentRating> CREATOR = new Parcelable.Creator<ReqUpdateTreatmentRating>() {
        @Override
        public ReqUpdateTreatmentRating createFromParcel(Parcel in) {
            return new ReqUpdateTreatmentRating(in);
        }

        @Override
        public ReqUpdateTreatmentRating[] newArray(int size) {
            return new ReqUpdateTreatmentRating[size];
        }
    };

    public List<TreatmentRating> getElements() {
        return elements;
    }

    public void setElements(List<TreatmentRating> elements) {
        this.elements = elements;
    }
}
