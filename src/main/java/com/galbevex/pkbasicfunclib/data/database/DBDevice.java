/*
 * Holds one device row as five strings plus a long key to a product row, and moves it through an
 * Android Parcel after the base id. writeToParcel writes the id, then the five-string array, then
 * a one-element long array. The Parcel constructor reads them back in the same order. Because the
 * key travels as an array, the parcel carries a length before it, and both sides must agree on
 * that form.
 */
package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * After the base fields, the parcel holds one array of five strings and then one array of one
 * long. The Parcel constructor and writeToParcel must keep this order and length.
 */
public class DBDevice extends BaseDBData {
    // device uuid
    private String device_id;
    // bluetooth name
    private String device_name;
    // bluetooth address
    private String device_address;
    private String device_type;
    private String device_status;
    // foreign key inhearited from DBProduct
    private long product_id_fk;

    public DBDevice(Parcel in) {
        super(in);
        // The sizes 5 and 1 match the arrays that writeToParcel builds; any other size makes the
        // read fail.
        String[] strEntries = new String[5];
        long[] longEntries = new long[1];
        in.readStringArray(strEntries);
        in.readLongArray(longEntries);
        int strPos = 0;
        this.device_id = strEntries[strPos++];
        this.device_name = strEntries[strPos++];
        this.device_address = strEntries[strPos++];
        this.device_type = strEntries[strPos++];
        // device_status is slot 4, the last of the five.
        this.device_status = strEntries[strPos];
        // The key comes from slot 0 of the one-element array.
        this.product_id_fk = longEntries[0];
    }

    /**
     * Instances built without a parcel hold -1 in the key, which the adapter treats as unset.
     */
    public DBDevice() {
        this.product_id_fk = -1;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        String[] strEntries = {device_id,
                device_name,
                device_address,
                device_type,
                device_status};
        dest.writeStringArray(strEntries);
        // The key is wrapped in an array rather than written with writeLong, so the constructor
        // must use readLongArray with a length-1 array; changing only one side would misread the
        // parcel.
        dest.writeLongArray(new long[]{product_id_fk});
    }

    /**
     * Android finds this field by name; each unparcel goes through the Parcel constructor above.
     */
    public static final Parcelable.Creator<DBDevice> CREATOR = new Parcelable.Creator<DBDevice>() {
        @Override
        public DBDevice createFromParcel(Parcel in) {
            return new DBDevice(in);
        }

        @Override
        public DBDevice[] newArray(int size) {
            return new DBDevice[size];
        }
    };

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_address() {
        return device_address;
    }

    public void setDevice_address(String device_address) {
        this.device_address = device_address;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_status() {
        return device_status;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public long getProduct_id_fk() {
        return product_id_fk;
    }

    /**
     * No check is made that the key matches a stored product row.
     */
    public void setProduct_id_fk(long product_id_fk) {
        this.product_id_fk = product_id_fk;
    }
}
