/*
 * Request message for the add-profile-list command, sending a list of profile-details records
 * together with the user id, access key and operating system kept by AccessValidation. Unlike the
 * single-profile requests, its constructor takes the operating system and the list directly.
 * Parcelling writes the base fields first and then the list as a typed list, and the Parcel
 * constructor reads both back in that order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.webservice.base.AccessValidation;
import com.galbevex.pkbasicfunclib.data.webservice.profile.data.WSProfileDetailsData;
import com.galbevex.pkbasicfunclib.util.Constant;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqAddProfileListRequest extends AccessValidation {

    public static final Parcelable.Creator<ReqAddProfileListRequest> CREATOR = new Parcelable.Creator<ReqAddProfileListRequest>() {
        public ReqAddProfileListRequest createFromParcel(Parcel in) {
            return new ReqAddProfileListRequest(in);
        }

        public ReqAddProfileListRequest[] newArray(int size) {
            return new ReqAddProfileListRequest[size];
        }
    };
    private List<WSProfileDetailsData> elements;

    public ReqAddProfileListRequest(String user_id, String tmp_access_key, String operation_system, List<WSProfileDetailsData> elements) {
        super(Constant.WebServiceAPI.CMD_REQ_ADD_PROFILE_LIST_REQUEST, user_id, tmp_access_key, operation_system);

        // The list reference is stored as given, so later changes the caller makes to that list
        // show up in this request.
        this.elements = elements;
    }

    public ReqAddProfileListRequest(Parcel dataSet) {
        super(dataSet);
        // Uses the element CREATOR to rebuild each record; a list written as null stays null.
        this.elements = dataSet.createTypedArrayList(WSProfileDetailsData.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.elements);
    }

    public List<WSProfileDetailsData> getElements() {
        return elements;
    }

    public void setElements(List<WSProfileDetailsData> elements) {
        this.elements = elements;
    }
}
