package com.galbevex.pkbasicfunclib.data.webservice.profile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * @description Class object to handle profile details: the basic profile data plus the body
 * data and the contraindication codes
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WSProfileDetailsData extends WSBasicProfileData {
    /**
     * After the basic profile data, the parcel form is a five-string array in this field order,
     * then the contraindication list; the parcel constructor and writeToParcel both depend on it.
     */
    private String sex;
    private String age_group;
    private String race;
    private String height;
    private String weight;
    private List<String> contraindications;

    // Constructor
    public WSProfileDetailsData() {
        super();
        sex = null;
        age_group = null;
        race = null;
        height = null;
        weight = null;
        contraindications = null;
    }

    /**
     * Generate object using a parcelable object
     *
     * @param p_parcel Parcelable containing the profile details
     */
    public WSProfileDetailsData(Parcel p_parcel) {
        super(p_parcel);
        String[] data = new String[5];
        p_parcel.readStringArray(data);
        this.sex = data[0];
        this.age_group = data[1];
        this.race = data[2];
        this.height = data[3];
        this.weight = data[4];
        this.contraindications = p_parcel.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{
                this.sex,
                this.age_group,
                this.race,
                this.height,
                this.weight
        });
        dest.writeStringList(this.contraindications);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public List<String> getContraindications() {
        return contraindications;
    }

    public void setContraindications(List<String> contraindications) {
        this.contraindications = contraindications;
    }

    // Create a CREATOR for WSProfileDetailsData
    public static final Parcelable.Creator<WSProfileDetailsData> CREATOR
            = new Parcelable.Creator<WSProfileDetailsData>() {
        @Override
        public WSProfileDetailsData createFromParcel(Parcel in) {
            return new WSProfileDetailsData(in);
        }

        @Override
        public WSProfileDetailsData[] newArray(int size) {
            return new WSProfileDetailsData[size];
        }
    };

}
