package com.galbevex.pkbasicfunclib.data.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Treatment status and battery of the pad as text. The status is "0" idle, "1" running or "2"
 * stopped.
 */
public class DeviceStatus implements Parcelable {
    private String status;
    private String battery;

    /**
     * All fields start null until set.
     */
    public DeviceStatus() {
        this.status = null;
        this.battery = null;
    }

    /**
     * Expects exactly two strings in the order writeToParcel produces.
     */
    public DeviceStatus(Parcel in) {
        String[] data = new String[2];
        in.readStringArray(data);
        int i = 0;
        this.status = data[i++];
        this.battery = data[i];
    }

    public static final Creator<DeviceStatus> CREATOR = new Creator<DeviceStatus>() {
        @Override
        public DeviceStatus createFromParcel(Parcel in) {
            return new DeviceStatus(in);
        }

        @Override
        public DeviceStatus[] newArray(int size) {
            return new DeviceStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout shared with the Parcel constructor: status, battery.
        dest.writeStringArray(new String[]{
                this.status,
                this.battery
        });
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    @Override
    public String toString() {
        return "DeviceStatus{" +
                "status='" + status + '\'' +
                ", battery='" + battery + '\'' +
                '}';
    }
}
