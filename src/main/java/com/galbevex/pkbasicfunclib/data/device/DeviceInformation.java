/*
 * Holds five text fields that describe a pad: its id, type, software version, hardware version and
 * packing id. They cross an Android Parcel as a single five-string array, written by writeToParcel
 * and read back by the Parcel constructor in the same order. The class has no base id, so that
 * array is the whole parcel. toString formats all five fields for display.
 */
package com.galbevex.pkbasicfunclib.data.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity and versions of the pad, all kept as text.
 */
public class DeviceInformation implements Parcelable {
    private String device_id;
    private String device_type;
    private String software_version;
    private String hardware_version;
    private String packing_id;

    /**
     * All fields start null until set.
     */
    public DeviceInformation() {
        this.device_id = null;
        this.device_type = null;
        this.software_version = null;
        this.hardware_version = null;
        this.packing_id = null;
    }

    /**
     * Expects exactly five strings in the order writeToParcel produces.
     */
    public DeviceInformation(Parcel in) {
        // The size 5 matches the array that writeToParcel writes; a parcel holding an array of
        // another length makes the read fail.
        String[] data = new String[5];
        in.readStringArray(data);
        int i = 0;
        this.device_id = data[i++];
        this.device_type = data[i++];
        this.software_version = data[i++];
        this.hardware_version = data[i++];
        // packing_id is slot 4; the index is not advanced after it.
        this.packing_id = data[i];
    }

    /**
     * Android finds this field by name and rebuilds each object through the Parcel constructor.
     */
    public static final Creator<DeviceInformation> CREATOR = new Creator<DeviceInformation>() {
        @Override
        public DeviceInformation createFromParcel(Parcel in) {
            return new DeviceInformation(in);
        }

        @Override
        public DeviceInformation[] newArray(int size) {
            return new DeviceInformation[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout shared with the Parcel constructor: device id, device
        // type, software version, hardware version, packing id.
        dest.writeStringArray(new String[]{
                this.device_id,
                this.device_type,
                this.software_version,
                this.hardware_version,
                this.packing_id
        });
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public void setHardware_version(String hardware_version) {
        this.hardware_version = hardware_version;
    }

    public String getPacking_id() {
        return packing_id;
    }

    public void setPacking_id(String packing_id) {
        this.packing_id = packing_id;
    }

    /**
     * A null field prints as the text null inside quotes, so an unset id shows as
     * device_id='null'.
     */
    @Override
    public String toString() {
        return "DeviceInformation{" +
                "device_id='" + device_id + '\'' +
                ", device_type='" + device_type + '\'' +
                ", software_version='" + software_version + '\'' +
                ", hardware_version='" + hardware_version + '\'' +
                ", packing_id='" + packing_id + '\'' +
                '}';
    }
}
