/*
 * Holds a name/value pair that can also point to its name and value through two integer ids, and
 * carries that pair through an Android Parcel. The parent class writes and reads its own part
 * first, and then the two ids travel as one two-element int array. The Parcel constructor must
 * read in exactly the order writeToParcel writes, so any change to one side needs the same change
 * on the other.
 */
package com.galbevex.triouser.data.base;

import android.os.Parcel;
import android.os.Parcelable;

public class NameValueResIntData extends NameValueData {

    /**
     * Both ids are -1 after the no-argument constructor, but the constructors that take a String
     * value leave an id they don't set at Java's default of 0, so a 0 id can come from either of
     * them.
     */
    private int name_id;
    private int value_id;

    public NameValueResIntData(int name, int value) {
        name_id = name;
        value_id = value;
    }

    public NameValueResIntData(Parcel in) {
        super(in);
        // The array length must stay two to match the array written in writeToParcel, because
        // Parcel.readIntArray throws when the stored length differs from the array it fills.
        int[] data = new int[2];
        in.readIntArray(data);
        name_id = data[0];
        value_id = data[1];
    }

    public static final Parcelable.Creator<NameValueResIntData> CREATOR = new Parcelable.Creator<NameValueResIntData>() {
        @Override
        public NameValueResIntData createFromParcel(Parcel in) {
            return new NameValueResIntData(in);
        }

        @Override
        public NameValueResIntData[] newArray(int size) {
            return new NameValueResIntData[size];
        }
    };

    public NameValueResIntData() {
        name_id = -1;
        value_id = -1;
    }

    public NameValueResIntData(int name_id, String value) {
        super(null, value);
        this.name_id = name_id;
    }

    public NameValueResIntData(String name, String value) {
        super(name, value);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The ids are written after the parent's fields, the same order the Parcel constructor
        // reads them back.
        dest.writeIntArray(new int[]{name_id, value_id});
    }

    public int getName_id() {
        return name_id;
    }

    public void setName_id(int name_id) {
        this.name_id = name_id;
    }

    public int getValue_id() {
        return value_id;
    }

    public void setValue_id(int value_id) {
        this.value_id = value_id;
    }
}
