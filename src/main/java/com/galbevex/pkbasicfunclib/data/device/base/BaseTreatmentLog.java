/*
 * Generic base for a treatment log made of six parts. Index, timestamp and status have fixed
 * types, while protocols, metadata and bio data take the three type parameters a subclass picks.
 * It declares Parcelable but writes nothing itself, so each subclass supplies describeContents,
 * writeToParcel, a Parcel constructor and CREATOR over these protected fields. All parts start as
 * null and are filled through the setters or by a subclass's Parcel constructor.
 */
package com.galbevex.pkbasicfunclib.data.device.base;

import android.os.Parcelable;
import android.util.Log;

import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogTimestamp;

/**
 * The type parameters are unbounded. A subclass that writes them with writeParcelable, as
 * PadTreatmentLog does, needs types that are Parcelable.
 */
public abstract class BaseTreatmentLog<PROTOCOLS, METADATA, BIODATA> implements Parcelable {
    protected TreatmentLogIndex logIndex = null;
    protected TreatmentLogTimestamp logTimestamp = null;
    protected PROTOCOLS logProtocols = null;
    protected METADATA logMetadata = null;
    protected TreatmentLogStatus logStatus = null;
    protected BIODATA logBioData = null;

    public TreatmentLogIndex getLogIndex() {
        return logIndex;
    }

    public void setLogIndex(TreatmentLogIndex logIndex) {
        this.logIndex = logIndex;
    }

    public TreatmentLogTimestamp getLogTimestamp() {
        return logTimestamp;
    }

    public void setLogTimestamp(TreatmentLogTimestamp logTimestamp) {
        this.logTimestamp = logTimestamp;
    }

    public PROTOCOLS getLogProtocols() {
        return logProtocols;
    }

    public void setLogProtocols(PROTOCOLS logProtocols) {
        this.logProtocols = logProtocols;
    }

    public METADATA getLogMetadata() {
        return logMetadata;
    }

    public void setLogMetadata(METADATA logMetadata) {
        this.logMetadata = logMetadata;
    }

    public TreatmentLogStatus getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(TreatmentLogStatus logStatus) {
        this.logStatus = logStatus;
    }

    public BIODATA getLogBioData() {
        return logBioData;
    }

    public void setLogBioData(BIODATA logBioData) {
        this.logBioData = logBioData;
    }

    @Override
    public String toString() {
        // Every call logs a debug line under the tag --tracer--, including calls made implicitly
        // by string concatenation.
        Log.d("--tracer--", "----------------to string: , logTimestamp="+ logTimestamp);
        return "BaseTreatmentLog{" +
                "logIndex=" + logIndex +
                ", logTimestamp=" + logTimestamp +
                ", logProtocols=" + logProtocols +
                ", logMetadata=" + logMetadata +
                ", logStatus=" + logStatus +
                ", logBioData=" + logBioData +
                '}';
    }
}
