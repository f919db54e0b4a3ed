/*
 * Pad variant of BaseBody that adds a TreatmentProtocolsPad and a list of FreqVoltage feedback
 * entries to the base data in a Parcel. writeToParcel writes the base part first, then the
 * protocols, then the list. The Parcel constructor reads them in that order after super(in). The
 * Jackson annotations skip unknown JSON properties on read and leave out null fields on write.
 */
package com.galbevex.pkbasicfunclib.data.treatment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvora.galbevex.painkaremodule.model.data.basic.FreqVoltage;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galbevex.pkbasicfunclib.data.treatment.base.BaseBody;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PadBody extends BaseBody<TreatmentProtocolsPad, FreqVoltage> {
    public PadBody(Parcel in) {
        super(in);
        protocols = in.readParcelable(TreatmentProtocolsPad.class.getClassLoader());
        // readTypedList fills the list already held in feedback_list instead of creating one, so
        // that field must hold a list by this point.
        in.readTypedList(feedback_list, FreqVoltage.CREATOR);
    }

    public PadBody() {
    }

    public static final Parcelable.Creator<PadBody> CREATOR = new Parcelable.Creator<PadBody>() {
        @Override
        public PadBody createFromParcel(Parcel in) {
            return new PadBody(in);
        }

        @Override
        public PadBody[] newArray(int size) {
            return new PadBody[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.protocols, flags);
        dest.writeTypedList(feedback_list);
    }

}
