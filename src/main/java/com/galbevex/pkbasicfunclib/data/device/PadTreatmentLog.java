/*
 * Carries one pad treatment log across an Android Parcel by writing the six parts held in
 * BaseTreatmentLog as nested Parcelables. The Parcel constructor and writeToParcel must keep the
 * same order: index, timestamp, protocols, metadata, status, bio data. A Parcel has no field names
 * and reads back strictly by position. CREATOR is what Parcel uses to rebuild an instance, and it
 * calls the Parcel constructor.
 */
package com.galbevex.pkbasicfunclib.data.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogTimestamp;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentLogBioDataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.galbevex.pkbasicfunclib.data.device.base.BaseTreatmentLog;

public class PadTreatmentLog
        extends BaseTreatmentLog<TreatmentProtocolsPad, TreatmentMetadataPad, TreatmentLogBioDataPad> {

    /**
     * Each read names the class loader of the type expected at that position. Moving or adding a
     * read here without the same change in writeToParcel shifts every later field.
     */
    public PadTreatmentLog(Parcel in) {
        logIndex = in.readParcelable(TreatmentLogIndex.class.getClassLoader());
        logTimestamp = in.readParcelable(TreatmentLogTimestamp.class.getClassLoader());
        logProtocols = in.readParcelable(TreatmentProtocolsPad.class.getClassLoader());
        logMetadata = in.readParcelable(TreatmentMetadataPad.class.getClassLoader());
        logStatus = in.readParcelable(TreatmentLogStatus.class.getClassLoader());
        logBioData = in.readParcelable(TreatmentLogBioDataPad.class.getClassLoader());
    }

    public PadTreatmentLog() {
    }

    public static final Parcelable.Creator<PadTreatmentLog> CREATOR = new Parcelable.Creator<PadTreatmentLog>() {
        @Override
        public PadTreatmentLog createFromParcel(Parcel in) {
            return new PadTreatmentLog(in);
        }

        @Override
        public PadTreatmentLog[] newArray(int size) {
            return new PadTreatmentLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null part is written as a null entry and comes back as null, so a partly filled log
        // survives the round trip.
        dest.writeParcelable(logIndex, flags);
        dest.writeParcelable(logTimestamp, flags);
        dest.writeParcelable(logProtocols, flags);
        dest.writeParcelable(logMetadata, flags);
        dest.writeParcelable(logStatus, flags);
        dest.writeParcelable(logBioData, flags);
    }
}
