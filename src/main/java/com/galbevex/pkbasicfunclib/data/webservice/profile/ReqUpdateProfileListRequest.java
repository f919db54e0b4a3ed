/*
 * Request message for the update-profile-list command, sending a list of profile-details records
 * with the user id and temporary key from AccessValidation. The constructor leaves the list and
 * the operating system null, so the list is supplied through setElements and the operating system
 * through setOperation_system. Null values are left out of serialised JSON. In a Parcel the list
 * follows the base fields as a typed list and is rebuilt in that order.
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
public class ReqUpdateProfileListRequest extends AccessValidation {

    public static final Parcelable.Creator<ReqUpdateProfileListRequest> CREATOR = new Parcelable.Creator<ReqUpdateProfileListRequest>() {
        public ReqUpdateProfileListRequest createFromParcel(Parcel in) {
            return new ReqUpdateProfileListRequest(in);
        }

        public ReqUpdateProfileListRequest[] newArray(int size) {
            return new ReqUpdateProfileListRequest[size];
        }
    };
    private List<WSProfileDetailsData> elements;

    public ReqUpdateProfileListRequest(String user_id, String tmp_access_key) {
        super(Constant.WebServiceAPI.CMD_REQ_UPDATE_PROFILE_LIST_REQUEST, user_id, tmp_access_key, null);
        this.elements = null;
    }

    public ReqUpdateProfileListRequest(Parcel dataSet) {
        super(dataSet);
        // Each element is recreated with WSProfileDetailsData.CREATOR; a null list stays null and
        // an empty one becomes an empty ArrayList.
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
