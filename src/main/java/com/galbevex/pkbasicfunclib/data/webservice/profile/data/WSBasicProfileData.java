/*
 * Holds a profile's id, first name, last name and avatar code as a bean that Jackson fills from
 * JSON and that can also be passed in an Android Parcel. Jackson skips unknown incoming properties
 * and leaves null fields out when writing. In a Parcel the four values travel as one four-element
 * string array: writeToParcel builds it and the Parcel constructor, reached through CREATOR,
 * unpacks it, so both must use the same slot order.
 */
package com.galbevex.pkbasicfunclib.data.webservice.profile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * @description Class object to handle profile data
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WSBasicProfileData implements Parcelable {
    private String profile_id;
    private String firstname;
    private String lastname;
    private String avatar_code;

    // Constructor
    public WSBasicProfileData() {
        profile_id = null;
        firstname = null;
        lastname = null;
        avatar_code = null;
    }

    /**
     * Generate object using a parcelable object
     *
     * @param p_parcel Parcelable containing the profile data
     */
    public WSBasicProfileData(Parcel p_parcel) {
        // The array must have exactly four slots, because readStringArray fills a caller-sized
        // array and fails when its length differs from the count that writeToParcel wrote.
        String[] data = new String[4];
        p_parcel.readStringArray(data);
        this.profile_id = data[0];
        this.firstname = data[1];
        this.lastname = data[2];
        this.avatar_code = data[3];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot order is the contract with the Parcel constructor: 0 id, 1 first name, 2 last name,
        // 3 avatar code. Null fields are written as null entries and read back as null.
        dest.writeStringArray(new String[]{
                this.profile_id,
                this.firstname,
                this.lastname,
                this.avatar_code
        });
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAvatar_code() {
        return avatar_code;
    }

    public void setAvatar_code(String avatar_code) {
        this.avatar_code = avatar_code;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    // Create a CREATOR for WSBasicProfileData
    public static final Parcelable.Creator<WSBasicProfileData> CREATOR
            = new Parcelable.Creator<WSBasicProfileData>() {
        @Override
        public WSBasicProfileData createFromParcel(Parcel in) {
            return new WSBasicProfileData(in);
        }

        @Override
        public WSBasicProfileData[] newArray(int size) {
            return new WSBasicProfileData[size];
        }
    };

}
