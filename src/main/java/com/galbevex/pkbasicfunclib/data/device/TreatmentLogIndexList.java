/*
 * Wraps a list of TreatmentLogIndex entries so the whole list can cross a Parcel as one typed
 * list. It is written with writeTypedList and rebuilt with createTypedArrayList using
 * TreatmentLogIndex.CREATOR.
 */
package com.galbevex.pkbasicfunclib.data.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;

import java.util.List;

public class TreatmentLogIndexList implements Parcelable {
    private List<TreatmentLogIndex> index_list;

    public TreatmentLogIndexList(Parcel in) {
        // The list is still null here, so let the parcel build it
        this.index_list = in.createTypedArrayList(TreatmentLogIndex.CREATOR);
    }

    public TreatmentLogIndexList() {
        index_list = null;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getIndex_list.
     */
    public TreatmentLogIndexList(List<TreatmentLogIndex> index_list) {
        this.index_list = index_list;
    }

    public static final Parcelable.Creator<TreatmentLogIndexList> CREATOR = new Parcelable.Creator<TreatmentLogIndexList>() {
        @Override
        public TreatmentLogIndexList createFromParcel(Parcel in) {
            return new TreatmentLogIndexList(in);
        }

        @Override
        public TreatmentLogIndexList[] newArray(int size) {
            return new TreatmentLogIndexList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList in the Parcel
        // constructor then returns null, so a null list stays null after the round trip.
        dest.writeTypedList(index_list);
    }

    public List<TreatmentLogIndex> getIndex_list() {
        return index_list;
    }

    public void setIndex_list(List<TreatmentLogIndex> index_list) {
        this.index_list = index_list;
    }

    @Override
    public String toString() {
        // Elements are appended with no separator. A list of entries A and B gives
        // TreatmentLogIndexList{index_list=AB}, and a null list gives
        // TreatmentLogIndexList{index_list=}.
        String str = "TreatmentLogIndexList{index_list=";
        if (null != index_list) {
            for (TreatmentLogIndex index : index_list) {
                str += index;
            }
        }
        str += "}";
        return str;
    }
}
