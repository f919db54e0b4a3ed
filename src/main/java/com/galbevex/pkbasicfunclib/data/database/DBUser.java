/*
 * Carries a user record made of six String fields and moves it through an Android Parcel. After
 * the base class's fields, all six strings travel as a single String array. The Parcel constructor
 * unpacks that array by position in the same order that writeToParcel packs it.
 */
package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

public class DBUser extends BaseDBData {
    // user uuid
    private String user_id;
    // user access key
    private String tmp_access_key;
    // user name
    private String user_name;
    // login status
    private String login_status;
    // status of the user
    private String user_status;
    // user email
    private String user_email;

    public DBUser(Parcel in) {
        super(in);

        // The length 6 must equal the number of entries in the array built in writeToParcel.
        String[] strEntries = new String[6];

        in.readStringArray(strEntries);

        // The cursor order is user_id, tmp_access_key, user_name, login_status, user_status,
        // user_email, so user_email comes from slot 5.
        int strPos = 0;

        this.user_id = strEntries[strPos++];
        this.tmp_access_key = strEntries[strPos++];
        this.user_name = strEntries[strPos++];
        this.login_status = strEntries[strPos++];
        this.user_status = strEntries[strPos++];
        this.user_email = strEntries[strPos];
    }

    /**
     * Leaves all six fields null until the setters are called.
     */
    public DBUser() {
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Adding or reordering an entry here needs the same change in the Parcel constructor,
        // including its array length.
        String[] strEntries = {user_id,
                tmp_access_key,
                user_name,
                login_status,
                user_status,
                user_email};
        dest.writeStringArray(strEntries);
    }

    public static final Parcelable.Creator<DBUser> CREATOR = new Parcelable.Creator<DBUser>() {
        @Override
        public DBUser createFromParcel(Parcel in) {
            return new DBUser(in);
        }

        @Override
        public DBUser[] newArray(int size) {
            return new DBUser[size];
        }
    };

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTmp_access_key() {
        return tmp_access_key;
    }

    public void setTmp_access_key(String tmp_access_key) {
        this.tmp_access_key = tmp_access_key;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

}
