package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * After the base fields, the parcel holds one array of three strings and then one array of one
 * long. The Parcel constructor and writeToParcel must keep this order and length.
 */
public class DBProduct extends BaseDBData {
    // product (packing) id
    private String product_id;
    // product type
    private String product_type;
    // product status
    private String product_status;
    // foreign key inhearited from DBUser
    private long user_id_fk;

    public DBProduct(Parcel in) {
        super(in);
        String[] strEntries = new String[3];
        long[] longEntries = new long[1];
        in.readStringArray(strEntries);
        in.readLongArray(longEntries);
        this.product_id = strEntries[0];
        this.product_type = strEntries[1];
        this.product_status = strEntries[2];
        this.user_id_fk = longEntries[0];
    }

    /**
     * Instances built without a parcel hold -1 in the key, which the adapter treats as unset.
     */
    public DBProduct() {
        this.user_id_fk = -1;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{product_id, product_type, product_status});
        dest.writeLongArray(new long[]{user_id_fk});
    }

    public static final Parcelable.Creator<DBProduct> CREATOR = new Parcelable.Creator<DBProduct>() {
        @Override
        public DBProduct createFromParcel(Parcel in) {
            return new DBProduct(in);
        }

        @Override
        public DBProduct[] newArray(int size) {
            return new DBProduct[size];
        }
    };

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public long getUser_id_fk() {
        return user_id_fk;
    }

    public void setUser_id_fk(long user_id_fk) {
        this.user_id_fk = user_id_fk;
    }
}
