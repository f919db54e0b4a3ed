/*
 * Carries the settings of one pad as thirteen string fields, in a Jackson-mapped, Parcelable data
 * object. There are two value constructors: the thirteen-argument one sets every field, and the
 * ten-argument one leaves duty cycle, resonance and resonance maximum null. Parceling writes all
 * thirteen fields as one string array in declaration order. The Parcel constructor reads them back
 * by walking an index through that same order, so a new field must go at the same position in
 * both. toString covers only the first ten fields.
 */
package com.obvora.galbevex.painkaremodule.model.data.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PadParameters implements Parcelable {
    public static final Parcelable.Creator<PadParameters> CREATOR = new Parcelable.Creator<PadParameters>() {
        @Override
        public PadParameters createFromParcel(Parcel in) {
            return new PadParameters(in);
        }

        @Override
        public PadParameters[] newArray(int size) {
            return new PadParameters[size];
        }
    };
    /**
     * Leaves every field null; with NON_NULL inclusion, such an instance serializes as an empty
     * JSON object.
     */
    public PadParameters() {
        this.sub_id = null;
        this.duration = null;
        this.polarity = null;
        this.intensity = null;
        this.form = null;
        this.start_frequency = null;
        this.end_frequency = null;
        this.modulation = null;
        this.modulation_num_1 = null;
        this.modulation_num_2 = null;
        this.duty_cycle = null;
        this.resonance = null;
        this.resonance_max = null;
    }
    public PadParameters(Parcel in) {
        // Thirteen slots, one per field; the count must equal the length of the array
        // writeToParcel writes, or the fields would not line up.
        String[] item = new String[13];
        in.readStringArray(item);
        // x advances once per field, so the assignment order below must match the array order in
        // writeToParcel exactly; the last read uses x without incrementing because it is index 12.
        int x = 0;
        this.sub_id = item[x++];
        this.duration = item[x++];
        this.polarity = item[x++];
        this.intensity = item[x++];
        this.form = item[x++];
        this.start_frequency = item[x++];
        this.end_frequency = item[x++];
        this.modulation = item[x++];
        this.modulation_num_1 = item[x++];
        this.modulation_num_2 = item[x++];
        this.duty_cycle = item[x++];
        this.resonance = item[x++];
        this.resonance_max = item[x];
    }
    /**
     * Sets all thirteen fields; the argument order equals the parcel array order.
     */
    public PadParameters(String sub_id, String duration, String polarity, String intensity,
                         String form, String start_frequency, String end_frequency,
                         String modulation, String modulation_num_1, String modulation_num_2,
                         String duty_cycle, String resonance, String resonance_max) {
        this.sub_id = sub_id;
        this.duration = duration;
        this.polarity = polarity;
        this.intensity = intensity;
        this.form = form;
        this.start_frequency = start_frequency;
        this.end_frequency = end_frequency;
        this.modulation = modulation;
        this.modulation_num_1 = modulation_num_1;
        this.modulation_num_2 = modulation_num_2;
        this.duty_cycle = duty_cycle;
        this.resonance = resonance;
        this.resonance_max = resonance_max;
    }
    /**
     * Leaves duty_cycle, resonance and resonance_max null, so with NON_NULL inclusion those keys
     * are absent from JSON produced from such an instance.
     */
    public PadParameters(String sub_id, String duration, String polarity, String intensity,
                         String form, String start_frequency, String end_frequency,
                         String modulation, String modulation_num_1, String modulation_num_2) {
        this.sub_id = sub_id;
        this.duration = duration;
        this.polarity = polarity;
        this.intensity = intensity;
        this.form = form;
        this.start_frequency = start_frequency;
        this.end_frequency = end_frequency;
        this.modulation = modulation;
        this.modulation_num_1 = modulation_num_1;
        this.modulation_num_2 = modulation_num_2;
        this.duty_cycle = null;
        this.resonance = null;
        this.resonance_max = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are still written as array entries, so the array always has thirteen
        // elements and the reader's fixed offsets hold.
        dest.writeStringArray(new String[]{
                this.sub_id, this.duration, this.polarity, this.intensity,
                this.form, this.start_frequency, this.end_frequency, this.modulation,
                this.modulation_num_1, this.modulation_num_2, this.duty_cycle,
                this.resonance, this.resonance_max
        });
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPolarity() {
        return polarity;
    }

    public void setPolarity(String polarity) {
        this.polarity = polarity;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getStart_frequency() {
        return start_frequency;
    }

    public void setStart_frequency(String start_frequency) {
        this.start_frequency = start_frequency;
    }

    public String getEnd_frequency() {
        return end_frequency;
    }

    public void setEnd_frequency(String end_frequency) {
        this.end_frequency = end_frequency;
    }

    public String getModulation() {
        return modulation;
    }

    public void setModulation(String modulation) {
        this.modulation = modulation;
    }

    public String getModulation_num_1() {
        return modulation_num_1;
    }

    public void setModulation_num_1(String modulation_num_1) {
        this.modulation_num_1 = modulation_num_1;
    }

    public String getModulation_num_2() {
        return modulation_num_2;
    }

    public void setModulation_num_2(String modulation_num_2) {
        this.modulation_num_2 = modulation_num_2;
    }

    public String getDuty_cycle() {
        return duty_cycle;
    }

    public void setDuty_cycle(String duty_cycle) {
        this.duty_cycle = duty_cycle;
    }

    public String getResonance() {
        return resonance;
    }

    public void setResonance(String resonance) {
        this.resonance = resonance;
    }

    public String getResonance_max() {
        return resonance_max;
    }

    public void setResonance_max(String resonance_max) {
        this.resonance_max = resonance_max;
    }

    @Override
    public String toString() {
        String tmp;
        // Joins only the first ten fields with commas and ends with a semicolon; for example,
        // sub_id "1", duration "30" and the other eight as "x" give "1,30,x,x,x,x,x,x,x,x;".
        // duty_cycle, resonance and resonance_max never appear, and null fields print as null.
        tmp = sub_id + "," + duration + "," + polarity + "," + intensity + "," + form + ","
                + start_frequency + "," + end_frequency + "," + modulation + "," + modulation_num_1
                + "," + modulation_num_2;
        return tmp +";";
    }

    /**
     * Every value is kept as the string received; this class does not parse or range-check any
     * field.
     */
    private String sub_id;
    private String duration;
    private String polarity;
    private String intensity;
    private String form;
    private String start_frequency;
    private String end_frequency;
    private String modulation;
    private String modulation_num_1;
    private String modulation_num_2;
    private String duty_cycle;
    private String resonance;
    private String resonance_max;
}
