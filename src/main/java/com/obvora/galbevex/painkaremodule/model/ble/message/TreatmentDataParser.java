/*
 * Validates pad treatment settings and converts them to and from the delimited text exchanged with
 * the device. Text uses ";" between sections, "," between elements and "-" inside an element.
 * Outgoing strings are cut into pieces of DEVICE_BUFFER_MAX_SIZE, and several incoming parsers
 * accept such a list of pieces and join them before splitting. Parsers return null for null or
 * empty input; malformed sections are either dropped or make the whole result null, depending on
 * the parser.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import android.util.Log;

import com.obvora.galbevex.common.utility.GalbevexDataHandler;
import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogTimestamp;
import com.obvora.galbevex.painkaremodule.model.data.basic.FreqVoltage;
import com.obvora.galbevex.painkaremodule.model.data.basic.ImpedancePhrase;
import com.obvora.galbevex.painkaremodule.model.data.basic.PadParameters;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentLogBioDataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TreatmentDataParser {
    private static final String TAG = PadModule.class.getSimpleName();

    /**
     * Length passed to splitByLength when cutting outgoing text into pieces for the device.
     */
    public static final int DEVICE_BUFFER_MAX_SIZE = 64;
    /**
     * At most this many feedback entries are written; extra ones are left out.
     */
    private static final int FEEDBACK_MAX_SIZE = 6;

    /**
     * These separators are passed to String.split, which treats them as regular expressions; each
     * is a single character with no special meaning there.
     */
    private static final String SPLIT_REGULAR_SECTION = ";";
    private static final String SPLIT_REGULAR_ELEMENT = ",";
    private static final String SPLIT_REGULAR_SUB_ELEMENT = "-";

    private static final String FREQ_VOL_HEAD = "F";

    /**
     * Checks every parameter set and returns false at the first value out of range or not
     * parseable; an empty parameter list passes.
     */
    public static boolean validateTreatmentProtocolsPad(TreatmentProtocolsPad protocols){
        boolean valid = true;

        if (null == protocols) return false;
        List<PadParameters> parametersList = protocols.getParameters_list();
        for (PadParameters parameters: parametersList){
            float time = 0;
            String durationString = parameters.getDuration();
            try {
                time = Float.parseFloat(durationString);
                // Duration must lie strictly between 0 and 480; the negated comparisons also
                // reject NaN, because every comparison with NaN is false.
                if (!(time > 0) || !(time < 480)) return false;
            }catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }

            String polarity = parameters.getPolarity();
            if (!BluetoothLeAttributeValue.isPolarity(polarity)) return false;

            String form = parameters.getForm();
            if (!BluetoothLeAttributeValue.isWaveForm(form)) return false;

            String intensity = parameters.getIntensity();
            float intensityValue = 0;
            try {
                intensityValue = Float.parseFloat(intensity);
            }catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            // Intensity ranges depend on the waveform: square allows 10 to 50 and sine 10 to 255,
            // and any other waveform accepted by isWaveForm has no range check.
            if (BluetoothLeAttributeValue.WAVEFORM_SQUARE.equals(form)){
                if (!(intensityValue >= 10) || !(intensityValue <= 50)) return false;
            }else if (BluetoothLeAttributeValue.WAVEFORM_SINE.equals(form)){
                if (!(intensityValue >= 10) || !(intensityValue <= 255)) return false;
            }

            float freq = 0;
            String startFreqString = parameters.getStart_frequency();
            try {
                freq = Float.parseFloat(startFreqString);
                if (!(freq > 0) || !(freq <= 500)) return false;
            }catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }

            String endFreqString = parameters.getEnd_frequency();
            try {
                freq = Float.parseFloat(endFreqString);
                if (!(freq > 0) || !(freq <= 500)) return false;
            }catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }

            String modulationType = parameters.getModulation();
            if (!BluetoothLeAttributeValue.isModulation(modulationType)) return false;

            String dutyCycle = parameters.getDuty_cycle();
            // Duty cycle is optional: null is accepted, and only a non-null value is checked.
            if (null !=  dutyCycle &&
                    !BluetoothLeAttributeValue.isDutyCycle(dutyCycle)) return false;
        }
        return valid;
    }

    /**
     * Frequency must be within 10 to 60000 inclusive, and the voltage must then pass isVoltage.
     */
    public static boolean validateFreqVoltage(FreqVoltage freqVoltage){
        if (null == freqVoltage) return false;

        String freqString = freqVoltage.getFreq();
        try {
            float freq = Float.parseFloat(freqString);
            if (!(freq >= 10) || !(freq <= 60000)) return false;
        }catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        String voltage = freqVoltage.getVoltage();
        return BluetoothLeAttributeValue.isVoltage(voltage);
    }

    public static class PadModule{

        private static final String TAG = PadModule.class.getSimpleName();

        public static List<String> parseTreatmentMetadataPadToString(TreatmentMetadataPad data){

            List<String> result = null;
            if(data == null) {
                Log.e(TAG, "TreatmentMetadata is null.");
            }else{
                // The placement id must parse as an int in 0 to 9; a non-numeric id throws
                // NumberFormatException from parseInt, and an out-of-range id leaves result null.
                int id = Integer.parseInt(data.getPlacement_id());
                if(id < 0 ||id > 9) {
                    Log.e(TAG, "Placement id is wrong.");
                }else{
                    result = new ArrayList<>();
                    String tmp = "";

                    tmp += data.getAuto_run() + SPLIT_REGULAR_SECTION;
                    tmp += data.getProtocol_id() + SPLIT_REGULAR_SECTION;
                    tmp += data.getProfile_id() + SPLIT_REGULAR_SECTION;

                    // The feedback section starts with "F" and each entry is preceded by a comma,
                    // giving "F,e1,e2;" and, with no feedback, just "F;".
                    tmp += FREQ_VOL_HEAD;
                    int feedbackSize = FEEDBACK_MAX_SIZE > data.getFeedback_list().size() ?
                            data.getFeedback_list().size() : FEEDBACK_MAX_SIZE;

                    for (int i = 0; i < feedbackSize; i++){
                        tmp += SPLIT_REGULAR_ELEMENT +  data.getFeedback_list().get(i).toString();
                    }
                    tmp += SPLIT_REGULAR_SECTION;
                    tmp += data.getCollect_feedback_period() + SPLIT_REGULAR_SECTION;
                    tmp += data.getPlacement_id()+ SPLIT_REGULAR_SECTION;
                    tmp += data.getBody_id() + SPLIT_REGULAR_SECTION;
                    tmp += data.getProvider_id() + SPLIT_REGULAR_SECTION;

                    // Every field, including the last, ends with ";", and the joined text is then
                    // cut into device-sized pieces.
                    String[] array = GalbevexDataHandler.StringData.splitByLength(tmp, DEVICE_BUFFER_MAX_SIZE);
                    Collections.addAll(result, array);
                }
            }
            return result;
        }

        public static TreatmentMetadataPad parseStringToTreatmentMetadataPad(String data){
            TreatmentMetadataPad result;

            if (data == null || data.isEmpty()) {
                Log.e(TAG, "String is null.");
                result = null;
            }else {
                // String.split drops trailing empty strings, so "1;2;3;F,10,900;0;0;0;0;" with its
                // closing ";" still yields exactly 8 fields.
                String[] metadata_array = data.split(SPLIT_REGULAR_SECTION);

                result = new TreatmentMetadataPad();
                //auto_run;protocol_id;profile_id;F,10,900;0;0;0;0
                if(8 == metadata_array.length) {
                    result.setAuto_run(metadata_array[0]);
                    result.setProtocol_id(metadata_array[1]);
                    result.setProfile_id(metadata_array[2]);

                    String[] freqVol = metadata_array[3].split(SPLIT_REGULAR_ELEMENT);
                    ArrayList<FreqVoltage> feedback_list = new ArrayList<>();
                    // The fourth field must start with "F"; entries after it are read in pairs, so
                    // "F,10,900" gives one FreqVoltage(10, 900), and an unpaired last entry is
                    // ignored.
                    if (FREQ_VOL_HEAD.equals(freqVol[0])){
                        for (int i = 1; i + 1 < freqVol.length; i += 2){
                            feedback_list.add(new FreqVoltage(freqVol[i], freqVol[i+1]));
                        }
                    }else{
                        Log.w(TAG, "String cannot be parsed to TreatmentMetadata.");
                        feedback_list = null;
                        result = null;
                    }

                    if (null != result){
                        result.setFeedback_list(feedback_list);
                        result.setCollect_feedback_period(metadata_array[4]);
                        result.setPlacement_id(metadata_array[5]);
                        result.setBody_id(metadata_array[6]);
                        result.setProvider_id(metadata_array[7]);
                    }
                }else{
                    result = null;
                }
            }
            return result;
        }


        public static List<String> parseTreatmentProtocolsPadToString(TreatmentProtocolsPad data){
            List<String> result;

            if(data == null) {
                Log.e(TAG, "TreatmentProtocols is null.");
                result = null;
            }else {
                result = new ArrayList<>();
                String tmpString = "";
                for (PadParameters parameters : data.getParameters_list()) {
                    tmpString += parameters.toString();
                }
                String[] array = GalbevexDataHandler.StringData.splitByLength(tmpString, DEVICE_BUFFER_MAX_SIZE);
                Collections.addAll(result, array);
            }
            return result;
        }

        /**
         * Joins the received pieces before splitting, so a section cut across two pieces is
         * reassembled first.
         */
        public static TreatmentProtocolsPad parseStringToTreatmentProtocolsPad(List<String> data){
            TreatmentProtocolsPad result;

            if (data == null || data.isEmpty()) {
                Log.e(TAG, "String is null.");
                result = null;
            }else{
                String tmpString = "";
                for(String d : data){
                    tmpString += d;
                }
                String[] sectionArray = tmpString.split(SPLIT_REGULAR_SECTION);

                result = new TreatmentProtocolsPad();
                ArrayList<PadParameters> padArrayList = new ArrayList<>();

                for (String section : sectionArray) {
                    String[] elements = section.split(SPLIT_REGULAR_ELEMENT);

                    PadParameters padParameters = new PadParameters();
                    int i = 0;
                    // Sections with 10 elements fill the base fields and sections with 13 also
                    // fill duty cycle and resonance; a section of any other length is skipped
                    // without notice, so the list can end up empty.
                    if(10 == elements.length){
                        padParameters.setSub_id(elements[i++]);
                        padParameters.setDuration(elements[i++]);
                        padParameters.setPolarity(elements[i++]);
                        padParameters.setIntensity(elements[i++]);
                        padParameters.setForm(elements[i++]);
                        padParameters.setStart_frequency(elements[i++]);
                        padParameters.setEnd_frequency(elements[i++]);
                        padParameters.setModulation(elements[i++]);
                        padParameters.setModulation_num_1(elements[i++]);
                        padParameters.setModulation_num_2(elements[i++]);
                        padArrayList.add(padParameters);
                    }else if(13 == elements.length){
                        padParameters.setSub_id(elements[i++]);
                        padParameters.setDuration(elements[i++]);
                        padParameters.setPolarity(elements[i++]);
                        padParameters.setIntensity(elements[i++]);
                        padParameters.setForm(elements[i++]);
                        padParameters.setStart_frequency(elements[i++]);
                        padParameters.setEnd_frequency(elements[i++]);
                        padParameters.setModulation(elements[i++]);
                        padParameters.setModulation_num_1(elements[i++]);
                        padParameters.setModulation_num_2(elements[i++]);
                        padParameters.setDuty_cycle(elements[i++]);
                        padParameters.setResonance(elements[i++]);
                        padParameters.setResonance_max(elements[i++]);
                        padArrayList.add(padParameters);
                    }
                }
                result.setParameters_list(padArrayList);
            }
            return result;
        }

        public static TreatmentLogBioDataPad parseStringToTreatmentLogBioDataPad(List<String> list){

            TreatmentLogBioDataPad result;
            if (list == null || list.isEmpty() ) {
                Log.e(TAG, "String is null.");
                result = null;
            }else {
                String tmpString = "";
                for (String data : list){
                    tmpString += data;
                }
                // Everything after the last ";" is discarded, so "10-20,30-40;50-" keeps only
                // "10-20,30-40"; text with no ";" at all produces an empty data list.
                int tail = tmpString.lastIndexOf(SPLIT_REGULAR_SECTION);
                String validPart = tail < 0 ? "" : tmpString.substring(0, tail);
                result = new TreatmentLogBioDataPad();
                String[] element_array = validPart.split(SPLIT_REGULAR_SECTION);
                ArrayList<ImpedancePhrase> data_array = new ArrayList<>();
                for(String element : element_array){
                    String[] phrase = element.split(SPLIT_REGULAR_ELEMENT);
                    for(String p : phrase){
                        // Each element must split on "-" into exactly two parts to become an
                        // ImpedancePhrase; any other element is skipped.
                        String[] temp =	p.split(SPLIT_REGULAR_SUB_ELEMENT);
                        if(2 == temp.length){
                            data_array.add(new ImpedancePhrase(temp[0], temp[1]));
                        }
                    }
                }
                result.setData_list(data_array);
            }
            return result;
        }

    }

    /**
     * Within a section, every element except the last is a status and the last is the treatment
     * time, so "1,0,1,35" gives statuses [1, 0, 1] and time "35".
     */
    public static TreatmentLogStatus parseStringToTreatmentLogStatus(String data){
        TreatmentLogStatus result;
        if (data == null || data.isEmpty()) {
            Log.e(TAG, "String is null.");
            result = null;
        }else{
            result = new TreatmentLogStatus();
            String[] element_array = data.split(SPLIT_REGULAR_SECTION);

            // Each section overwrites the previous values, so only the last section that yields
            // elements determines the result.
            for(String element : element_array){
                String[] value = element.split(SPLIT_REGULAR_ELEMENT);
                if (value.length == 0) continue;
                String[] status = new String[value.length - 1];
                System.arraycopy(value, 0, status, 0, value.length - 1);
                result.setStatus_list(Arrays.asList(status));
                result.setTreatment_time(value[value.length - 1]);
            }
        }
        return result;
    }

    public static TreatmentLogIndex parseStringToTreatmentLogIndex(String data, String index){
        TreatmentLogIndex result;
        if (data == null || data.isEmpty()) {
            Log.e(TAG, "String is null.");
            result = null;
        }else {
            String[] value = data.split(SPLIT_REGULAR_SECTION);
            // Only the first section is used, paired with the caller's index; input such as ";;"
            // splits to an empty array and gives null.
            if (value.length > 0 && value[0] != null) {
                result = new TreatmentLogIndex(value[0], index);
            }else{
                result = null;
            }
        }
        return result;
    }

    public static TreatmentLogTimestamp parseStringToTreatmentLogTimestamp(String data){

        TreatmentLogTimestamp result;
        // Null input becomes an empty array so that it falls through to the null result below, as
        // does input such as ";;".
        String[] value = null == data ? new String[0] : data.split(SPLIT_REGULAR_SECTION);

        if (value.length > 0 && value[0] != null){
            result = new TreatmentLogTimestamp(value[0]);
        }else{
            result = null;
        }
        return result;

    }
}
