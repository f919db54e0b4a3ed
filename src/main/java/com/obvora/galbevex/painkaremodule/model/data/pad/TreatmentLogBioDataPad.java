/*
 * Pad variant of the bio-data log, fixing the element type to ImpedancePhrase. It carries the list
 * across a Parcel as a single typed list. The CREATOR rebuilds an instance through the parcel
 * constructor.
 */
package com.obvora.galbevex.painkaremodule.model.data.pad;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvora.galbevex.painkaremodule.model.data.basic.ImpedancePhrase;
import com.obvora.galbevex.painkaremodule.model.data.generics.TreatmentLogBioData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class TreatmentLogBioDataPad extends TreatmentLogBioData<ImpedancePhrase> implements Parcelable {

    /**
     * Fills the inherited list, which the base class has already created empty; readTypedList
     * needs an existing list to write into.
     */
    public TreatmentLogBioDataPad(Parcel in) {
        in.readTypedList(data_list, ImpedancePhrase.CREATOR);
    }

    public TreatmentLogBioDataPad() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The only thing written is the typed list, so the parcel constructor must read exactly
        // one typed list using the matching CREATOR.
        out.writeTypedList(data_list);
    }

    public static final Parcelable.Creator<TreatmentLogBioDataPad> CREATOR = new Parcelable.Creator<TreatmentLogBioDataPad>() {
        @Override
        public TreatmentLogBioDataPad createFromParcel(Parcel in) {
            return new TreatmentLogBioDataPad(in);
        }

        @Override
        public TreatmentLogBioDataPad[] newArray(int size) {
            return new TreatmentLogBioDataPad[size];
        }
    };

}
