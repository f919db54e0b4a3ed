/*
 * Wraps one timestamp string for JSON mapping and Parcel transfer, and turns it into readable
 * date-time text in toString. Formatting never changes the stored value. Only toString interprets
 * it: first as epoch milliseconds, and if that fails, by swapping separators.
 */
package com.obvora.galbevex.painkaremodule.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentLogTimestamp implements Parcelable {
    public static final Parcelable.Creator<TreatmentLogTimestamp> CREATOR = new Parcelable.Creator<TreatmentLogTimestamp>() {
        @Override
        public TreatmentLogTimestamp createFromParcel(Parcel in) {
            return new TreatmentLogTimestamp(in);
        }

        @Override
        public TreatmentLogTimestamp[] newArray(int size) {
            return new TreatmentLogTimestamp[size];
        }
    };

    public TreatmentLogTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public TreatmentLogTimestamp(Parcel in) {
        this.timestamp = in.readString();
    }
    public TreatmentLogTimestamp() {
        this.timestamp = null;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        String time = "";
        // Null or empty input skips formatting and returns the empty string.
        if (timestamp != null && (!timestamp.isEmpty())) {
            try {
                Log.d("----Manufacturing--", "----in painkaremodule/model/data/TreatmentLogTimestamp " +
                        "timestamp: " + timestamp);

                // Uses the device's default locale and time zone, so the same millisecond value
                // can print as different clock times on devices set to different zones.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Throws NumberFormatException for anything that is not a plain base-10 long, such
                // as text containing slashes or commas, which sends control to the fallback below.
                long millis = Long.valueOf(timestamp);
                Date date = new Date(millis);
                time = dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                // not epoch millis: normalise a "yyyy/MM/dd,HH:mm:ss"-style value instead
                time = timestamp.replace("/","-").replace(",", " ");
            }
            Log.d("----Manufacturing--", "----in painkaremodule/model/data/TreatmentLogTimestamp " +
                    "--return timestamp: " + time);
        }
        return time;

    }
    private String timestamp;
}
