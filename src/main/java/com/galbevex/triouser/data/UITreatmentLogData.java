/*
 * Holds the display data for one treatment log entry as a Parcelable, so it can travel through
 * Intents and Bundles. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: db_index as a long, six strings, the typed protocol list, then index
 * as an int. Numeric fields start at -1 and the others at null until they are set.
 */
package com.galbevex.triouser.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbevex.triouser.data.base.NameValueResIntData;

import java.util.ArrayList;
import java.util.List;

public class UITreatmentLogData implements Parcelable{

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UITreatmentLogData> CREATOR = new Creator<UITreatmentLogData>() {
        @Override
        public UITreatmentLogData createFromParcel(Parcel in) {
            return new UITreatmentLogData(in);
        }

        @Override
        public UITreatmentLogData[] newArray(int size) {
            return new UITreatmentLogData[size];
        }
    };

    private long db_index = -1;
    private String protocol_id = null;
    private List<NameValueResIntData> protocol_list = null;
    private String rating = null;
    private String placement_id = null;
    private String body_id = null;
    private String timestamp = null;
    private String provider_id = null;
    private int index = -1;

    public UITreatmentLogData() {
    }

    public UITreatmentLogData(Parcel in) {
        this.db_index = in.readLong();

        // The array length must equal the six strings written in writeToParcel, because
        // readStringArray fills a pre-sized array.
        String[] strings = new String[6];
        in.readStringArray(strings);

        // fillIn walks the strings in written order: timestamp, protocol_id, body_id, rating,
        // placement_id, provider_id.
        int fillIn = 0;
        this.timestamp = strings[fillIn++];
        this.protocol_id = strings[fillIn++];

        this.body_id = strings[fillIn++];
        this.rating = strings[fillIn++];
        this.placement_id = strings[fillIn++];

        this.provider_id = strings[fillIn++];

        // readTypedList fills an existing list, so it must not be null
        this.protocol_list = new ArrayList<>();
        in.readTypedList(protocol_list, NameValueResIntData.CREATOR);

        // index is read last because it is written last.
        this.index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.db_index);

        // This order fixes the slot positions the Parcel constructor relies on; reordering here
        // needs the same change there.
        dest.writeStringArray(new String[]{this.timestamp, this.protocol_id,
                this.body_id, this.rating, this.placement_id, this.provider_id});

        // Each element is written with NameValueResIntData's own parceling and read back with its
        // CREATOR.
        dest.writeTypedList(this.protocol_list);

        dest.writeInt(this.index);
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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<NameValueResIntData> getProtocol_list() {
        return protocol_list;
    }

    public void setProtocol_list(List<NameValueResIntData> protocol_list) {
        this.protocol_list = protocol_list;
    }

    public String getProtocol_id() {
        return protocol_id;
    }

    public void setProtocol_id(String protocol_id) {
        this.protocol_id = protocol_id;
    }

    public long getDb_index() {
        return db_index;
    }

    public void setDb_index(long db_index) {
        this.db_index = db_index;
    }

}
