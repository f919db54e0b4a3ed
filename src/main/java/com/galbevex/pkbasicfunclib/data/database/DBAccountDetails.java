/*
 * Holds one row of account contact data as nine strings, plus a status and a user key, and moves
 * it through an Android Parcel. writeToParcel first lets the base write the id, then packs the
 * strings into one array and the two longs into a second. The Parcel constructor mirrors that
 * path: super(in) reads the id, then both arrays are read and unpacked by position. CREATOR sends
 * every unparcel through that constructor, and the setters store values without any check.
 */
package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * After the base fields, the parcel holds one array of nine strings and then one array of two
 * longs (status, user_id_fk). The Parcel constructor and writeToParcel must keep this order and
 * length.
 */
public class DBAccountDetails extends BaseDBData {
    private String phone;
    private String mobile;
    private String fax;
    private String po_box;
    private String street;
    private String city;
    private String state;
    private String post_code;
    private String country;
    // status of the account details
    private long status;
    // foreign key inhearited from DBUser
    private long user_id_fk;

    /**
     * super(in) must run first because the base wrote the id at the front of the parcel; reading
     * the arrays before it would shift every field by one long.
     */
    public DBAccountDetails(Parcel in) {
        super(in);

        // These sizes must equal the array lengths in writeToParcel, because readStringArray and
        // readLongArray throw on a length mismatch.
        String[] strEntries = new String[9];
        long[] longEntries = new long[2];

        in.readStringArray(strEntries);
        in.readLongArray(longEntries);

        // strPos and longPos walk the arrays in the same order that writeToParcel lists the
        // fields, so phone is slot 0 and country is slot 8; adding a field means changing both
        // lists and the size 9.
        int strPos = 0;
        int longPos = 0;

        this.phone = strEntries[strPos++];
        this.mobile = strEntries[strPos++];
        this.fax = strEntries[strPos++];
        this.po_box = strEntries[strPos++];
        this.street = strEntries[strPos++];
        this.city = strEntries[strPos++];
        this.state = strEntries[strPos++];
        this.post_code = strEntries[strPos++];
        // The last read has no post-increment, so strPos ends at 8, the final index of the
        // nine-slot array.
        this.country = strEntries[strPos];
        this.status = longEntries[longPos++];
        this.user_id_fk = longEntries[longPos];
    }

    /**
     * Leaves every string null; status and user_id_fk start at -1, which the adapter treats as
     * unset.
     */
    public DBAccountDetails() {
        this.status = -1;
        this.user_id_fk = -1;
    }

    @Override
    public int describeContents() {
        // The base returns 0, so no special content flags are reported.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Any of these strings may be null; Parcel writes a null entry, and it reads back as null
        // in the constructor.
        String[] strEntries = {phone,
                mobile,
                fax,
                po_box,
                street,
                city,
                state,
                post_code,
                country};
        // status goes first and user_id_fk second, matching longPos 0 and 1 in the Parcel
        // constructor.
        long[] longEntries = {status, user_id_fk};

        dest.writeStringArray(strEntries);
        dest.writeLongArray(longEntries);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild objects, so createFromParcel
     * reads exactly the bytes that writeToParcel produced; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<DBAccountDetails> CREATOR = new Parcelable.Creator<DBAccountDetails>() {
        @Override
        public DBAccountDetails createFromParcel(Parcel in) {
            return new DBAccountDetails(in);
        }

        @Override
        public DBAccountDetails[] newArray(int size) {
            return new DBAccountDetails[size];
        }
    };

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPo_box() {
        return po_box;
    }

    public void setPo_box(String po_box) {
        this.po_box = po_box;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getStatus() {
        return status;
    }

    /**
     * Any long is accepted, including -1.
     */
    public void setStatus(long status) {
        this.status = status;
    }

    public long getUser_id_fk() {
        return user_id_fk;
    }

    public void setUser_id_fk(long user_id_fk) {
        this.user_id_fk = user_id_fk;
    }
}
