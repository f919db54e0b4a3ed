/*
 * String constants for a BLE device protocol: four-digit function codes, execute-mode words,
 * impedance frequencies and voltage ranges, status and error values, and signal parameters. The
 * is* methods check a received or user string against one fixed set of these values. The match is
 * exact and case sensitive. Several groups reuse the same strings, so a value alone cannot show
 * which group it belongs to; read it by context.
 */
package com.obvora.galbevex.painkaremodule.constant;

public class BluetoothLeAttributeValue {
    // No specific function
    public static final String BLE_ATTR_ZERO = "0";
    // BLE Function code
    public static final String BLE_ATTR_CODE_GET_DEVICE_INFO = "0101";
    /**
     * Codes are four-digit strings whose first two digits group related calls, and they are not
     * listed in numeric order, e.g. SET_DEVICE_MODE 0104 sits after GET_PACKING_ID 0105.
     */
    public static final String BLE_ATTR_CODE_SET_DEVICE_ID = "0102";
    public static final String BLE_ATTR_CODE_SET_PACKING_ID = "0103";
    public static final String BLE_ATTR_CODE_GET_PACKING_ID = "0105";
    public static final String BLE_ATTR_CODE_SET_DEVICE_MODE = "0104";
    public static final String BLE_ATTR_CODE_GET_VERSION = "0106";
    public static final String BLE_ATTR_CODE_GET_BUDDY_ID = "0108";
    public static final String BLE_ATTR_CODE_SET_BUDDY_ID = "0107";
    public static final String BLE_ATTR_CODE_GET_TREATMENT_STATUS_NEW = "0501";
    public static final String BLE_ATTR_CODE_GET_TREATMENT_STATUS = "0201";
    public static final String BLE_ATTR_CODE_GET_CURRENT_TREATMENT_STATUS = "0502";
    public static final String BLE_ATTR_CODE_GET_DEVICE_TYPE = "0503";
    public static final String BLE_ATTR_CODE_SET_PAD_PROTOCOL = "0202";
    public static final String BLE_ATTR_CODE_SET_PANEL_PROTOCOL = "0203";
    public static final String BLE_ATTR_CODE_TEST_STIMULATOR = "0504";
    public static final String BLE_ATTR_CODE_GET_INTENSITY = "0505";
    public static final String BLE_ATTR_CODE_EXEC_PROTOCOL = "0204";
    /**
     * The impedance group uses 0701 and 0705 to 0709; 0702 to 0704 are not defined here.
     */
    public static final String BLE_ATTR_CODE_IMPEDANCE_CALCULATION_USING_CALCULATED_GAIN_FACTOR = "0705";
    public static final String BLE_ATTR_CODE_SET_IMPEDANCE_CALCULATION_PARAMETERS = "0701";
    public static final String BLE_ATTR_CODE_SET_IMPEDANCE_CALCULATION_PARAMETERS_NEW = "0708";
    public static final String BLE_ATTR_CODE_GAIN_FACTOR_CALCULATION_5K_50K = "0706";
    public static final String BLE_ATTR_CODE_IMPEDANCE_CALCULATION_5K_50K = "0707";
    public static final String BLE_ATTR_CODE_IMPEDANCE_CALCULATION_USING_GAIN_FACTOR = "0709";
    /**
     * Codes 1000 to 1006 form the request buffer, log, timestamp and reset group.
     */
    public static final String BLE_ATTR_CODE_REQUEST_BUFFER_SET = "1000";
    public static final String BLE_ATTR_CODE_READ_TREATMENT_LOG = "1001";
    public static final String BLE_ATTR_CODE_SET_TIMESTAMP = "1002";
    public static final String BLE_ATTR_CODE_EXEC_REQUEST_BUFFER = "1003";
    public static final String BLE_ATTR_CODE_GET_REQUEST_BUFFER_ID = "1004";
    public static final String BLE_ATTR_CODE_GET_TIMESTAMP = "1005";
    public static final String BLE_ATTR_CODE_FACTORY_RESET = "1006";
    public static final String BLE_ATTR_CODE_REQUEST_UPGRADE = "0401";
    public static final String BLE_ATTR_CODE_UPDATE_STATUS = "0301";
    // BLE param
    public static final String BLE_ATTR_EXECUTE_MODE_START = "start";
    public static final String BLE_ATTR_EXECUTE_MODE_STOP = "stop";
    public static final String BLE_ATTR_EXECUTE_MODE_CONTINUE = "continue";
    public static final String BLE_ATTR_EXECUTE_MODE_PAUSE = "pause";
    public static final String BLE_ATTR_EXECUTE_MODE_CHANGE = "change";

    /**
     * Frequencies are decimal strings in steps of 10000, e.g. the 10 kHz entry is "10000".
     */
    public static final String BLE_ATTR_IMPEDANCE_FREQUENCY_10_KHZ = "10000";
    public static final String BLE_ATTR_IMPEDANCE_FREQUENCY_20_KHZ = "20000";
    public static final String BLE_ATTR_IMPEDANCE_FREQUENCY_30_KHZ = "30000";
    public static final String BLE_ATTR_IMPEDANCE_FREQUENCY_40_KHZ = "40000";
    public static final String BLE_ATTR_IMPEDANCE_FREQUENCY_50_KHZ = "50000";
    public static final String BLE_ATTR_IMPEDANCE_FREQUENCY_60_KHZ = "60000";
    /**
     * Range codes "1" to "4" do not follow voltage order: 2V is "1" while 1V is "4".
     */
    public static final String BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_2V = "1";
    public static final String BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_200MV = "2";
    public static final String BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_400MV = "3";
    public static final String BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_1V= "4";

    public static final String BLE_ATTR_DEV_ID_PAD = "pad";

    /**
     * STATUS_IDLE shares "0" with BLE_ATTR_ZERO, ERROR_OK and MODULATION_0, and STATUS_RUN shares
     * "1" with the 2V range and ERROR_ELECTRODE_NOT_CONTACTED.
     */
    public static final String BLE_ATTR_STATUS_IDLE = "0";
    public static final String BLE_ATTR_STATUS_RUN = "1";
    public static final String BLE_ATTR_STATUS_STOP = "2";
    public static final String BLE_ATTR_STATUS_OK = "OK";

    /**
     * Error values run "0" to "6", with "0" meaning no error.
     */
    public static final String BLE_ATTR_ERROR_OK = "0";
    public static final String BLE_ATTR_ERROR_ELECTRODE_NOT_CONTACTED = "1";
    public static final String BLE_ATTR_ERROR_TEMPERATURE_OVER_LIMIT = "2";
    public static final String BLE_ATTR_ERROR_LED_FAULT = "3";
    public static final String BLE_ATTR_ERROR_LED_PANEL_CHARGING = "4";
    public static final String BLE_ATTR_ERROR_BATTERY_LOW = "5";
    public static final String BLE_ATTR_ERROR_UNABLE_PERFORM_STIMULATION = "6";

    /**
     * Calls equals on the constant, so null returns false instead of throwing.
     */
    public static boolean isVoltage(String voltage){
        return BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_2V.equals(voltage) ||
                BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_200MV.equals(voltage) ||
                BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_400MV.equals(voltage) ||
                BLE_ATTR_IMPEDANCE_VOLTAGE_RANGE_1V.equals(voltage);
    }

    /**
     * Case matters: "B" is a polarity while "b" is a modulation, so isPolarity("b") is false.
     */
    public static boolean isPolarity(String polarity){
       return POLARITY_B.equals(polarity) ||
              POLARITY_P.equals(polarity) ||
              POLARITY_N.equals(polarity);
    }

    public static boolean isWaveForm(String waveForm){
        return WAVEFORM_SQUARE.equals(waveForm) ||
                WAVEFORM_SINE.equals(waveForm);
    }

    /**
     * Accepts the digits "0" and "2" as well as the letters r, d and b; "2" also equals
     * STATUS_STOP and VOLTAGE_RANGE_200MV.
     */
    public static boolean isModulation(String modulate){
        return MODULATION_0.equals(modulate) ||
                MODULATION_R.equals(modulate) ||
                MODULATION_D.equals(modulate) ||
                MODULATION_2.equals(modulate) ||
                MODULATION_B.equals(modulate);
    }

    /**
     * Only "50" passes, so any other duty cycle is rejected.
     */
    public static boolean isDutyCycle(String dutyCycle){
        return DUTY_CYCLE_50.equals(dutyCycle);
    }

    /**
     * Being compile-time constants, these can be used by the methods above even though they are
     * declared later.
     */
    public static final String POLARITY_B = "B";
    public static final String POLARITY_P = "P";
    public static final String POLARITY_N = "N";

    public static final String WAVEFORM_SQUARE = "s";
    public static final String WAVEFORM_SINE = "i";

    public static final String MODULATION_0 = "0";
    public static final String MODULATION_R = "r";
    public static final String MODULATION_D = "d";
    public static final String MODULATION_2 = "2";
    public static final String MODULATION_B = "b";

    public static final String DUTY_CYCLE_50 = "50";
}
