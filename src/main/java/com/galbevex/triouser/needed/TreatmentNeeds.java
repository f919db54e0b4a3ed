/*
 * Holds the treatment, position, symptom, battery and device-status strings for one display as a
 * plain mutable bean, and maps a device error status code to the string resource that explains it.
 * The fields start null and change only through the setters; the static lookup needs no instance.
 */
package com.galbevex.triouser.needed;

import com.galbevex.triouser.R;

public class TreatmentNeeds {
    /**
     * Fixed English text kept as constants rather than string resources.
     */
    public static final String TREATMENT = "Treatment";
    public static final String POSITION = "Position";
    public static final String BATTERY = "Battery";

    String treatment_value;
    String position_value;
    String symptom_value;
    String battery_value;
    String device_status;

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public String getDevice_status() {
        return device_status;
    }

    public String getTreatment_value() {
        return treatment_value;
    }

    public String getPosition_value() {
        return position_value;
    }

    public String getSymptom_value() {
        return symptom_value;
    }

    public String getBattery_value() {
        return battery_value;
    }

    public void setTreatment_value(String treatment_value) {
        this.treatment_value = treatment_value;
    }

    public void setPosition_value(String position_value) {
        this.position_value = position_value;
    }

    public void setSymptom_value(String symptom_value) {
        this.symptom_value = symptom_value;
    }

    public void setBattery_value(String battery_value) {
        this.battery_value = battery_value;
    }

    /**
     * Maps codes "1" through "6" to notice resources, for example "5" to the battery-low text.
     * Null, any other code and padded forms like "05" return -1, which names no resource, so
     * callers must check for -1 before looking the text up.
     */
    public static int getTreatmentErrorNoticeResByErrorStatus(String status){
        int noticeRes = -1;
        if(status != null){
            switch (status){
                case "1":
                    noticeRes = R.string.status_electrodes_not_firmly_attached_skin;
                    break;
                case "2":
                    noticeRes = R.string.status_over_temperature;
                    break;
                case "3":
                    noticeRes = R.string.status_led_fault;
                    break;
                case "4":
                    noticeRes = R.string.status_led_charging;
                    break;
                case "5":
                    noticeRes = R.string.status_battery_low;
                    break;
                case "6":
                    noticeRes = R.string.status_unable_perform_stimulation;
                    break;
            }
        }
        return noticeRes;
    }
}
