/*
 * Holds a frequency and a voltage as a pair of strings, mapped by Jackson from JSON and passed
 * between Android components as a Parcelable. Both values travel through a Parcel as one
 * two-element string array, written and read in the order freq, then voltage.
 */
package com.obvora.galbevex.painkaremodule.model.data.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FreqVoltage implements Parcelable {
    public static final Parcelable.Creator<FreqVoltage> CREATOR = new Parcelable.Creator<FreqVoltage>() {
        @Override
        public FreqVoltage createFromParcel(Parcel in) {
            return new FreqVoltage(in);
        }

        @Override
        public FreqVoltage[] newArray(int size) {
            return new FreqVoltage[size];
        }
    };
    public FreqVoltage(String freq, String voltage) {
        this.freq = freq;
        this.voltage = voltage;
    }
    public FreqVoltage(Parcel in) {
        // Must have the same length as the array writeToParcel writes, and its order decides which
        // string lands in which field.
        String[] item = new String[2];
        in.readStringArray(item);
        int x = 0;
        this.freq = item[x++];
        this.voltage = item[x];
    }
    public FreqVoltage() {
        this.freq = null;
        this.voltage = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{freq, voltage});
    }

    @Override
    public String toString() {
        // Produces a compact comma-joined form; for example, freq "50" and voltage "3.3" give
        // "50,3.3", and null fields print as the text null.
        return freq + "," + voltage;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    private String freq;
    private String voltage;
}
