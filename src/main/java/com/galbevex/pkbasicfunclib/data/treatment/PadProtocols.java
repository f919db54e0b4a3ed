/*
 * Pairs a protocol id with one PadBody and sends them through a Parcel as a string followed by the
 * nested body. The Parcel constructor reads them back in that same order. The Jackson annotations
 * skip unknown JSON properties and omit null fields.
 */
package com.galbevex.pkbasicfunclib.data.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.treatment.base.BaseProtocols;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PadProtocols extends BaseProtocols<PadBody> {
    public PadProtocols(Parcel in) {
        this.protocol_id = in.readString();
        this.body = in.readParcelable(PadBody.class.getClassLoader());
    }

    public PadProtocols() {
    }

    public static final Parcelable.Creator<PadProtocols> CREATOR = new Parcelable.Creator<PadProtocols>() {
        @Override
        public PadProtocols createFromParcel(Parcel in) {
            return new PadProtocols(in);
        }

        @Override
        public PadProtocols[] newArray(int size) {
            return new PadProtocols[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.protocol_id);
        dest.writeParcelable(this.body, i);
    }
}
