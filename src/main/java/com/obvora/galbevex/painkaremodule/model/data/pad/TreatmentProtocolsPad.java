package com.obvora.galbevex.painkaremodule.model.data.pad;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvora.galbevex.painkaremodule.model.data.basic.PadParameters;
import com.obvora.galbevex.painkaremodule.model.data.generics.TreatmentProtocols;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class TreatmentProtocolsPad extends TreatmentProtocols<PadParameters> implements Parcelable {

    /**
     * Reads into the inherited list, which the base class has already created empty, using the
     * PadParameters CREATOR.
     */
    public TreatmentProtocolsPad(Parcel in) {
        in.readTypedList(this.parameters_list, PadParameters.CREATOR);
    }

    public TreatmentProtocolsPad() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes just the one typed list, so the parcel constructor reads exactly this and nothing
        // else.
        out.writeTypedList(this.parameters_list);
    }

    /**
     * Lets Android rebuild the object and arrays of it when unparcelling, for example from an
     * Intent extra or Bundle.
     */
    public static final Parcelable.Creator<TreatmentProtocolsPad> CREATOR = new Parcelable.Creator<TreatmentProtocolsPad>() {
        @Override
        public TreatmentProtocolsPad createFromParcel(Parcel in) {
            return new TreatmentProtocolsPad(in);
        }

        @Override
        public TreatmentProtocolsPad[] newArray(int size) {
            return new TreatmentProtocolsPad[size];
        }
    };
}
