/*
 * Pad variant of the treatment settings, fixing the feedback type to FreqVoltage. writeToParcel
 * packs the seven string fields into one array and then writes the feedback list. The parcel
 * constructor reads both back in the same order, so the two methods must stay in step.
 */
package com.obvora.galbevex.painkaremodule.model.data.pad;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvora.galbevex.painkaremodule.model.data.basic.FreqVoltage;
import com.obvora.galbevex.painkaremodule.model.data.generics.TreatmentMetadata;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class TreatmentMetadataPad extends TreatmentMetadata<FreqVoltage> implements Parcelable {

    public TreatmentMetadataPad(Parcel in) {

        // Exactly seven slots, matching the array that writeToParcel writes; readStringArray
        // expects the lengths to agree.
        String[] strData = new String[7];

        in.readStringArray(strData);
        this.auto_run = strData[0];
        this.protocol_id = strData[1];
        this.profile_id = strData[2];
        // readTypedList fills an existing list, so one must be present
        this.feedback_list = new ArrayList<>();
        in.readTypedList(this.feedback_list, FreqVoltage.CREATOR);
        // Slots 3 to 6 follow the write order collect_feedback_period, placement_id, body_id,
        // provider_id. That order differs from the field declaration order, in which the feedback
        // list comes between profile_id and collect_feedback_period.
        this.collect_feedback_period = strData[3];
        this.placement_id = strData[4];
        this.body_id = strData[5];
        this.provider_id = strData[6];
    }

    public TreatmentMetadataPad() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Strings go first and the typed list second. Adding a string field means growing this
        // array and the seven-slot array in the constructor, at the same index.
        out.writeStringArray(new String[] {this.auto_run, this.protocol_id, this.profile_id, this.collect_feedback_period, this.placement_id, this.body_id, this.provider_id});
        out.writeTypedList(this.feedback_list);
    }

    public static final Parcelable.Creator<TreatmentMetadataPad> CREATOR = new Parcelable.Creator<TreatmentMetadataPad>() {
        @Override
        public TreatmentMetadataPad createFromParcel(Parcel in) {
            return new TreatmentMetadataPad(in);
        }

        @Override
        public TreatmentMetadataPad[] newArray(int size) {
            return new TreatmentMetadataPad[size];
        }
    };
}
