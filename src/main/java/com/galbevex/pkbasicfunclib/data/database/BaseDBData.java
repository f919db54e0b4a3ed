package com.galbevex.pkbasicfunclib.data.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every DB row: the row's _id. The id goes first in every parcel, before the fields of
 * the subclass. It is never put into ContentValues; -1 means the row is not stored yet.
 */
public abstract class BaseDBData implements Parcelable {
    // database row id (_id)
    protected long id = -1;

    protected BaseDBData() {
    }

    protected BaseDBData(Parcel in) {
        this.id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
