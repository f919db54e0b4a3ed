/*
 * Holds an impedance string and a phrase string for JSON mapping through Jackson and transfer as a
 * Parcelable. Unknown JSON keys are ignored, and null fields are omitted when serializing.
 * Parceling writes the two values as one string array, impedance first. The Parcel constructor
 * reads them back in that order, so a change to one side needs the same change on the other.
 */
package com.obvora.galbevex.painkaremodule.model.data.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImpedancePhrase implements Parcelable {
    public static final Parcelable.Creator<ImpedancePhrase> CREATOR = new Parcelable.Creator<ImpedancePhrase>() {
        @Override
        public ImpedancePhrase createFromParcel(Parcel in) {
            return new ImpedancePhrase(in);
        }

        @Override
        public ImpedancePhrase[] newArray(int size) {
            return new ImpedancePhrase[size];
        }
    };

    public ImpedancePhrase(String impedance, String phrase) {
        this.impedance = impedance;
        this.phrase = phrase;
    }
    public ImpedancePhrase(Parcel in) {
        // Two slots, matching the two strings writeToParcel writes; slot 0 becomes the impedance
        // and slot 1 the phrase.
        String[] item = new String[2];
        in.readStringArray(item);
        int x = 0;
        this.impedance = item[x++];
        this.phrase = item[x];
    }
    public ImpedancePhrase() {
        this.impedance = null;
        this.phrase = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{impedance, phrase});
    }

    public String getImpedance() {
        return impedance;
    }

    public void setImpedance(String impedance) {
        this.impedance = impedance;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    @Override
    public String toString() {
        // Returns a labelled form without braces or class name; for example, impedance "100" and
        // phrase "20" print as impedance='100', phrase='20'.
        return "impedance='" + impedance + '\'' +
                ", phrase='" + phrase + '\'';
    }

    private String impedance;
    private String phrase;
}
