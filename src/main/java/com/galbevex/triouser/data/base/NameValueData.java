package com.galbevex.triouser.data.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name/value pair of strings. Subclasses write their own fields after these two.
 */
public class NameValueData implements Parcelable {

    private String name;
    private String value;

    public NameValueData() {
    }

    public NameValueData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Reads exactly two strings, in the order writeToParcel writes them: name, then value.
     */
    public NameValueData(Parcel in) {
        String[] data = new String[2];
        in.readStringArray(data);
        name = data[0];
        value = data[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeStringArray(new String[]{name, value});
    }
}
