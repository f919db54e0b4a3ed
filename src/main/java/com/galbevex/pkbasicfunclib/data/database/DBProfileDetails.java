/*
 * Holds one profile row as ten strings plus a sync status and a user key, and moves it through an
 * Android Parcel after the base id. writeToParcel lets the base write the id, then writes the ten
 * strings as one array and the two longs as a second. The Parcel constructor reads the id via
 * super(in), then both arrays, and unpacks them by position. CREATOR routes every unparcel through
 * that constructor, and the setters store values as given.
 */
package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * After the base fields, the parcel holds one array of ten strings in table order and then one
 * array of two longs (status, user_id_fk). The Parcel constructor and writeToParcel must keep this
 * order and length.
 */
public class DBProfileDetails extends BaseDBData {
    // profile uuid returned from cloud
    private String profile_id;
    private String first_name;
    private String last_name;
    private String avatar;
    private String sex;
    private String age_group;
    private String race;
    private String height;
    private String weight;
    private String contraindications;
    // sync status of the profile
    private long status;
    // foreign key inhearited from DBUser
    private long user_id_fk;

    /**
     * super(in) must come first because the id sits at the front of the parcel; reading the arrays
     * earlier would misplace every field.
     */
    public DBProfileDetails(Parcel in) {
        super(in);

        // These sizes must equal the array lengths in writeToParcel, because readStringArray and
        // readLongArray throw on a length mismatch.
        String[] strEntries = new String[10];
        long[] longEntries = new long[2];

        in.readStringArray(strEntries);
        in.readLongArray(longEntries);

        // Both counters advance in the same field order as the initializers in writeToParcel:
        // profile_id is slot 0 and contraindications is slot 9.
        int strPos = 0;
        int longPos = 0;

        this.profile_id = strEntries[strPos++];
        this.first_name = strEntries[strPos++];
        this.last_name = strEntries[strPos++];
        this.avatar = strEntries[strPos++];
        this.sex = strEntries[strPos++];
        this.age_group = strEntries[strPos++];
        this.race = strEntries[strPos++];
        this.height = strEntries[strPos++];
        this.weight = strEntries[strPos++];
        // The last string read has no post-increment, leaving strPos at 9, the final valid index.
        this.contraindications = strEntries[strPos];
        this.status = longEntries[longPos++];
        // longPos is 1 here, so user_id_fk takes the second long, after status.
        this.user_id_fk = longEntries[longPos];
    }

    /**
     * Leaves every string null; status and user_id_fk start at -1, which the adapter treats as
     * unset.
     */
    public DBProfileDetails() {
        this.status = -1;
        this.user_id_fk = -1;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null strings are written as null entries and come back as null in the constructor.
        String[] strEntries = {profile_id,
                first_name,
                last_name,
                avatar,
                sex,
                age_group,
                race,
                height,
                weight,
                contraindications};
        // This order, status then user_id_fk, is the order the constructor reads.
        long[] longEntries = {status, user_id_fk};

        dest.writeStringArray(strEntries);
        dest.writeLongArray(longEntries);
    }

    /**
     * Android looks this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<DBProfileDetails> CREATOR = new Parcelable.Creator<DBProfileDetails>() {
        @Override
        public DBProfileDetails createFromParcel(Parcel in) {
            return new DBProfileDetails(in);
        }

        @Override
        public DBProfileDetails[] newArray(int size) {
            return new DBProfileDetails[size];
        }
    };

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getContraindications() {
        return contraindications;
    }

    /**
     * The value is kept as one string; nothing here splits or checks it.
     */
    public void setContraindications(String contraindications) {
        this.contraindications = contraindications;
    }

    public long getStatus() {
        return status;
    }

    /**
     * Any long is stored, including -1.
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
