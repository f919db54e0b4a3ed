package com.galbevex.pkbasicfunclib.data.webservice.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Base of every request: the command name the request is sent with, written as "command".
 * Subclasses append their own fields after it in the parcel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Command implements Parcelable {

    public static final Parcelable.Creator<Command> CREATOR = new Parcelable.Creator<Command>() {
        public Command createFromParcel(Parcel in) {
            return new Command(in);
        }

        public Command[] newArray(int size) {
            return new Command[size];
        }
    };
    private String command;

    public Command(String cmd) {
        this.command = cmd;
    }

    public Command(Parcel in) {
        this.command = in.readString();
    }

    /**
     * The command stays null, so Jackson leaves it out of the JSON.
     */
    public Command() {
        this.command = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.command);
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
