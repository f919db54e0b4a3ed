/*
 * Carries two long keys, one for a profile and one for a device, and moves them through an Android
 * Parcel. The Parcel constructor reads the base fields first and then a two-element long array.
 * writeToParcel writes them in the same order: base fields, then the array with the profile key
 * before the device key.
 */
package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

public class DBPairedDevice extends BaseDBData {
    // foreign key inhearited from DBProfile
    private long profile_id_fk;
    // foreign key inhearited from DBDevice
    private long device_id_fk;

    public DBPairedDevice(Parcel in) {
        super(in);
        // The array length must be 2 and the order must be profile then device, exactly as
        // writeToParcel writes it; any other length or order would shift or swap the keys.
        long[] longEntries = new long[2];
        in.readLongArray(longEntries);
        this.profile_id_fk = longEntries[0];
        this.device_id_fk = longEntries[1];
    }

    public DBPairedDevice() {
        // Both keys start at -1 rather than Java's default 0.
        this.profile_id_fk = -1;
        this.device_id_fk = -1;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        long[] longEntries = {profile_id_fk, device_id_fk};
        dest.writeLongArray(longEntries);
    }

    public static final Parcelable.Creator<DBPairedDevice> CREATOR = new Parcelable.Creator<DBPairedDevice>() {
        @Override
        public DBPairedDevice createFromParcel(Parcel in) {
            return new DBPairedDevice(in);
        }

        @Override
        public DBPairedDevice[] newArray(int size) {
            return new DBPairedDevice[size];
        }
    };

    public long getProfile_id_fk() {
        return profile_id_fk;
    }

    public void setProfile_id_fk(long profile_id_fk) {
        this.profile_id_fk = profile_id_fk;
    }

    public long getDevice_id_fk() {
        return device_id_fk;
    }

    public void setDevice_id_fk(long device_id_fk) {
        this.device_id_fk = device_id_fk;
    }
}
