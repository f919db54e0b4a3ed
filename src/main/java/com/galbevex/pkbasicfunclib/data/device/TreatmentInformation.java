/*
 * A bean of six nullable string identifiers (profile, protocol, placement, timestamp, body and
 * provider) that crosses a Parcel as a single string array. writeToParcel packs the fields in a
 * fixed order and the Parcel constructor unpacks them by position, so both lists must match in
 * order and length. The no-argument constructor starts every field at null for the setters to
 * fill.
 */
package com.galbevex.pkbasicfunclib.data.device;

import android.os.Parcel;
import android.os.Parcelable;

public class TreatmentInformation implements Parcelable {
    private String profile_id;
    private String protocol_id;
    private String placement_id;
    private String timestamp;
    private String body_id;
    private String provider_id;

    public TreatmentInformation() {
        this.profile_id = null;
        this.protocol_id = null;
        this.placement_id = null;
        this.timestamp = null;
        this.body_id = null;
        this.provider_id = null;
    }

    /**
     * readStringArray fills the given array and fails if its length differs from the count that
     * was written. This size must therefore stay 6, equal to the six entries packed in
     * writeToParcel.
     */
    public TreatmentInformation(Parcel in) {
        String[] data = new String[6];
        in.readStringArray(data);
        int i = 0;
        this.profile_id = data[i++];
        this.protocol_id = data[i++];
        this.placement_id = data[i++];
        this.timestamp = data[i++];
        this.body_id = data[i++];
        // The last field reads data[i] without incrementing, which is index 5.
        this.provider_id = data[i];
    }

    public static final Creator<TreatmentInformation> CREATOR = new Creator<TreatmentInformation>() {
        @Override
        public TreatmentInformation createFromParcel(Parcel in) {
            return new TreatmentInformation(in);
        }

        @Override
        public TreatmentInformation[] newArray(int size) {
            return new TreatmentInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed in the array and are read back as null by the Parcel
        // constructor.
        dest.writeStringArray(new String[]{
                this.profile_id,
                this.protocol_id,
                this.placement_id,
                this.timestamp,
                this.body_id,
                this.provider_id
        });
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getProtocol_id() {
        return protocol_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public void setProtocol_id(String protocol_id) {
        this.protocol_id = protocol_id;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }
}
