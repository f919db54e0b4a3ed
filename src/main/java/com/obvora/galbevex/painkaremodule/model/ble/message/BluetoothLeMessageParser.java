/*
 * Converts between comma-separated text messages exchanged with a Bluetooth LE device and
 * key/value BluetoothLeAttribute objects. parse takes incoming text, reads the first field and
 * picks a reply decoder by the command code it contains. That decoder splits the text again,
 * requires an exact prefixed code match, and stores fields under fixed keys in order. inverse goes
 * the other way: it reads the "ble.attr.CODE" value, picks a request builder, and that builder
 * joins the needed attribute values behind an "S" code. The class keeps no state beyond constants,
 * so calls need no order and one instance can serve any number of messages.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexModel;
import com.obvora.galbevex.common.base.IGalbevexParser;

/**
 * Converts BLE messages ("R" replies / "S" requests, comma separated) to and from {@link BluetoothLeAttribute}.
 */
public class BluetoothLeMessageParser implements IGalbevexParser<String, BluetoothLeAttribute>, IGalbevexModel {
    /**
     * Tag passed to every Log.w call in this class; it is public, so other code can refer to the
     * same tag.
     */
    public static final String TAG = BluetoothLeMessageParser.class.getSimpleName();

    /**
     * This one value is both the regular expression given to String.split and the literal text
     * placed between request fields. A comma has no special meaning in a regex, so both uses
     * agree; a regex metacharacter such as "|" here would break splitting while joining kept
     * working.
     */
    private static final String SPLIT_REGULAR_EXPRESSION = ",";
    /**
     * Reply decoders prepend this to the bare command code and require the result as the first
     * field, e.g. "R" + "0502" gives "R0502". The upgrade pair swaps the roles and writes this
     * prefix on the outgoing message.
     */
    private static final String BLE_MSG_READ_CODE_PREFIX = "R";
    /**
     * Request builders start every outgoing message with this prefix plus the code, e.g. "S0106";
     * requestUpgradeReply instead expects it on the incoming text.
     */
    private static final String BLE_MSG_WRITE_CODE_PREFIX = "S";


    /**
     * Builds the outgoing text for an attribute by testing its "ble.attr.CODE" value against each
     * known code with contains and calling the first matching builder. For example, a CODE of
     * "S0202" or just "0202" both reach setPadProtocolRequest, which then reads fifteen more keys
     * from the same attribute. A null attribute, an unmatched code or a builder that yields null
     * all make this return null.
     */
    @Override
    public String inverse(BluetoothLeAttribute attr) {
        // Stays null unless a branch below assigns a builder's output.
        String result = null;
        if (attr != null) {
            // Only a substring test is used on this value, so the "S" or "R" prefix, or none,
            // makes no difference to which builder is chosen.
            String command_code = attr.getValue("ble.attr.CODE");
            // Branches are tried top to bottom and the first contains hit wins, so the order only
            // matters if a CODE value holds more than one listed code; note that "0108" is tested
            // before "0107" and "0706" before "0707".
            if (command_code.contains("0101")) {
                result = getDeviceInfoRequest(attr);
            } else if (command_code.contains("0102")) {
                result = setDeviceIdRequest(attr);
            } else if (command_code.contains("0103")) {
                result = setPackingIdRequest(attr);
            } else if (command_code.contains("0104")) {
                result = setDeviceModeRequest(attr);
            } else if (command_code.contains("0105")) {
                result = getPackingIdRequest(attr);
            } else if (command_code.contains("0106")) {
                result = getVersionRequest(attr);
            } else if (command_code.contains("0201")) {
                result = getTreatmentStatusRequest(attr);
            } else if (command_code.contains("0202")) {
                result = setPadProtocolRequest(attr);
            } else if (command_code.contains("0203")) {
                result = setPanelProtocolRequest(attr);
            } else if (command_code.contains("0204")) {
                result = execProtocolRequest(attr);
            } else if (command_code.contains("0301")) {
                result = updateStatusRequest(attr);
            } else if (command_code.contains("0501")) {
                result = getTreatmentStatusNewRequest(attr);
            } else if (command_code.contains("0502")) {
                result = getCurrentTreatmentStatusRequest(attr);
            } else if (command_code.contains("0503")) {
                result = getDeviceTypeRequest(attr);
            } else if (command_code.contains("0504")) {
                result = testStimulatorRequest(attr);
            } else if (command_code.contains("0108")) {
                result = getBuddyIdRequest(attr);
            } else if (command_code.contains("0107")) {
                result = setBuddyIdRequest(attr);
            } else if (command_code.contains("0701")) {
                result = setImpedanceCalculationParametersRequest(attr);
            } else if (command_code.contains("0705")) {
                result = impedanceCalculationUsingCalculatedGainFactorRequest(attr);
            } else if (command_code.contains("0401")) {
                result = requestUpgradeRequest(attr);
            } else if (command_code.contains("0505")) {
                result = getIntensityRequest(attr);
            } else if (command_code.contains("0706")) {
                result = gainFactorCalculation5K_50KRequest(attr);
            } else if (command_code.contains("0707")) {
                result = impedanceCalculation5K_50KRequest(attr);
            } else if (command_code.contains("1000")) {
                result = requestBufferSetRequest(attr);
            } else if (command_code.contains("1001")) {
                result = readTreatmentLogRequest(attr);
            } else if (command_code.contains("1002")) {
                result = setTimestampRequest(attr);
            } else if (command_code.contains("1003")) {
                result = execRequestBufferRequest(attr);
            } else if (command_code.contains("1004")) {
                result = getRequestBufferIdRequest(attr);
            } else if (command_code.contains("1005")) {
                result = getTimestampRequest(attr);
            } else if (command_code.contains("1006")) {
                result = factoryResetRequest(attr);
            } else if (command_code.contains("0708")) {
                result = setImpedanceCalculationParametersNewRequest(attr);
            } else if (command_code.contains("0709")) {
                result = impedanceCalculationUsingGainFactorRequest(attr);
            } else {
                // Reached when the CODE value holds none of the listed codes; the method then
                // returns null.
                Log.w(TAG, "Unknown code.");
            }
        }
        return result;
    }

    /**
     * Decodes incoming text by taking the part before the first comma and routing it with the same
     * contains chain used by inverse. The chosen decoder splits the full text again and requires
     * an exact "R"-prefixed code, so routing is loose but acceptance is strict. For example,
     * "R0505,12" routes to getIntensityReply and yields CODE "R0505" and INTENSITY "12".
     */
    @Override
    public BluetoothLeAttribute parse(String data) {
        // Null is returned for null input, an unknown code, a failed code check or a failed length
        // check in readTreatmentLogReply.
        BluetoothLeAttribute attribute = null;
        if (data != null) {
            // String.split drops trailing empty fields, so "R0102,D7," gives two parts; text made
            // only of commas gives an empty array, and "" gives one empty part.
            String[] parts = data.split(SPLIT_REGULAR_EXPRESSION);
            // Guards the all-commas case, where split returns no parts; the empty code then
            // matches nothing and falls to the warning below.
            String command_code = parts.length > 0 ? parts[0] : "";
            // Because contains is used, "S0101" or "XR0101" are also routed here;
            // getDeviceInfoReply then compares the whole field with "R0101" exactly, logs a
            // mismatch and returns null.
            if (command_code.contains("0101")) {
                attribute = getDeviceInfoReply(data);
            } else if (command_code.contains("0102")) {
                attribute = setDeviceIdReply(data);
            } else if (command_code.contains("0103")) {
                attribute = setPackingIdReply(data);
            } else if (command_code.contains("0104")) {
                attribute = setDeviceModeReply(data);
            } else if (command_code.contains("0105")) {
                attribute = getPackingIdReply(data);
            } else if (command_code.contains("0106")) {
                attribute = getVersionReply(data);
            } else if (command_code.contains("0201")) {
                attribute = getTreatmentStatusReply(data);
            } else if (command_code.contains("0202")) {
                attribute = setPadProtocolReply(data);
            } else if (command_code.contains("0203")) {
                attribute = setPanelProtocolReply(data);
            } else if (command_code.contains("0204")) {
                attribute = execProtocolReply(data);
            } else if (command_code.contains("0301")) {
                attribute = updateStatusReply(data);
            } else if (command_code.contains("0501")) {
                attribute = getTreatmentStatusNewReply(data);
            } else if (command_code.contains("0502")) {
                attribute = getCurrentTreatmentStatusReply(data);
            } else if (command_code.contains("0503")) {
                attribute = getDeviceTypeReply(data);
            } else if (command_code.contains("0504")) {
                attribute = testStimulatorReply(data);
            } else if (command_code.contains("0108")) {
                attribute = getBuddyIdReply(data);
            } else if (command_code.contains("0107")) {
                attribute = setBuddyIdReply(data);
            } else if (command_code.contains("0701")) {
                attribute = setImpedanceCalculationParametersReply(data);
            } else if (command_code.contains("0705")) {
                attribute = impedanceCalculationUsingCalculatedGainFactorReply(data);
            } else if (command_code.contains("0401")) {
                attribute = requestUpgradeReply(data);
            } else if (command_code.contains("0505")) {
                attribute = getIntensityReply(data);
            } else if (command_code.contains("0706")) {
                attribute = gainFactorCalculation5K_50KReply(data);
            } else if (command_code.contains("0707")) {
                attribute = impedanceCalculation5K_50KReply(data);
            } else if (command_code.contains("1000")) {
                attribute = requestBufferSetReply(data);
            } else if (command_code.contains("1001")) {
                attribute = readTreatmentLogReply(data);
            } else if (command_code.contains("1002")) {
                attribute = setTimestampReply(data);
            } else if (command_code.contains("1003")) {
                attribute = execRequestBufferReply(data);
            } else if (command_code.contains("1004")) {
                attribute = getRequestBufferIdReply(data);
            } else if (command_code.contains("1005")) {
                attribute = getTimestampReply(data);
            } else if (command_code.contains("1006")) {
                attribute = factoryResetReply(data);
            } else if (command_code.contains("0708")) {
                attribute = setImpedanceCalculationParametersNewReply(data);
            } else if (command_code.contains("0709")) {
                attribute = impedanceCalculationUsingGainFactorReply(data);
            } else {
                // The first field held no listed code; attribute stays null.
                Log.w(TAG, "Unknown code.");
            }
        }

        // Callers must handle null, since several failure paths above leave attribute unset.
        return attribute;
    }


    /**
     * Reply layout is code, device id, product id, mode, battery. For "R0101,D7,P3,1,85" the
     * attribute gets CODE "R0101", DEV.ID "D7", PRODUCT.ID "P3", MODE "1" and BATTERY "85". Values
     * stay text and CODE keeps its "R" prefix.
     */
    private static BluetoothLeAttribute getDeviceInfoReply(String data) {
        BluetoothLeAttribute attr = null;
        // parse never passes null, but the method guards it in case it is called another way.
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            // Fields are taken strictly by position, so a value that itself contains a comma would
            // shift every later field onto the wrong key.
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            // Requires the first field to equal "R0101" exactly, including case and prefix.
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0101", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.PRODUCT.ID",
                        "ble.attr.MODE",
                        "ble.attr.BATTERY"
                };
                // Math.min clips to whichever is shorter: "R0101,D7" sets only CODE and DEV.ID and
                // leaves the other keys unset, while fields beyond the fifth are dropped.
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                // The logged expectation is the bare code, while the comparison above used the
                // prefixed one.
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0101", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Only whether attr is null matters; none of its values are read, and any non-null attribute
     * yields exactly "S0101".
     */
    private static String getDeviceInfoRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0101";
        }
        return output;
    }

    /**
     * Command: 0102
     */
    private static BluetoothLeAttribute setDeviceIdReply(String data) {
        // Reply layout is code, device id, status, e.g. "R0102,D7,0" gives CODE "R0102", DEV.ID
        // "D7" and STATUS "0".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0102", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0102", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Joins code, DEV.ID and PRODUCT.ID: with DEV.ID "D7" and PRODUCT.ID "P3" the output is
     * "S0102,D7,P3". The matching reply echoes a status rather than the product id.
     */
    private static String setDeviceIdRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            // Starts from an empty string so each += below appends in wire order; the last field
            // gets no trailing separator.
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0102" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DEV.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.PRODUCT.ID");
        }

        return output;
    }

    /**
     * Command: 0103
     */
    private static BluetoothLeAttribute setPackingIdReply(String data) {
        // Same three-field layout as the 0102 reply (code, device id, status), checked against
        // "R0103".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0103", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0103", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Joins code, DEV.ID and PACKING.ID, e.g. "S0103,D7,K9"; getPackingIdReply reads the packing
     * id back under the same key.
     */
    private static String setPackingIdRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0103" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DEV.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.PACKING.ID");
        }

        return output;
    }

    private static BluetoothLeAttribute setDeviceModeReply(String data) {
        if (data == null) {
            Log.w(TAG, "Data is null.");
        }
        return null;
    }

    private static String setDeviceModeRequest(BluetoothLeAttribute attr) {
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        }
        return null;
    }

    /**
     * Reply to the 0105 query: code, device id, packing id, e.g. "R0105,D7,K9" stores PACKING.ID
     * "K9", the same key setPackingIdRequest reads.
     */
    private static BluetoothLeAttribute getPackingIdReply(String data) {
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0105", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.PACKING.ID"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0105", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query with no arguments: any non-null attribute gives "S0105".
     */
    private static String getPackingIdRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0105";
        }

        return output;
    }

    /**
     * Reply layout is code, device id, software version, hardware version, e.g. "R0106,D7,1.4,2"
     * gives SOFTWARE.VERSION "1.4" and HARDWARE.VERSION "2"; a missing hardware field just leaves
     * that key unset.
     */
    private static BluetoothLeAttribute getVersionReply(String data) {
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0106", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.SOFTWARE.VERSION",
                        "ble.attr.HARDWARE.VERSION"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0106", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S0106" for any non-null attribute.
     */
    private static String getVersionRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0106";
        }
        return output;
    }

    private static BluetoothLeAttribute getTreatmentStatusReply(String data) {
        if (data == null) {
            Log.w(TAG, "Data is null.");
        }
        return null;
    }

    private static String getTreatmentStatusRequest(BluetoothLeAttribute attr) {
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        }

        return null;
    }

    private static BluetoothLeAttribute setPadProtocolReply(String data) {
        // Acknowledgement for the pad protocol upload: code, device id, status, checked against
        // "R0202".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0202", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0202", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Writes sixteen fields in total: the code and then fifteen attribute values, read only by
     * position on the wire. Moving a line here changes which value sits at each position, so the
     * order must stay as it is. For example DEV.ID "D7", PROTOCOL.ID "3" and so on give
     * "S0202,D7,3,..." ending with the RESONANCE.MAX value.
     */
    private static String setPadProtocolRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0202" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DEV.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.PROTOCOL.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.SUB.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DURATION") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.POLARITY") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.INTENSITY") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.FORM") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.START.FREQUENCY") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.END.FREQUENCY") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.MODULATION") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.MODULATION.NUMBER.1") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.MODULATION.NUMBER.2") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DUTY.CYCLE") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.RESONANCE") + SPLIT_REGULAR_EXPRESSION;
            // The final field is appended without a separator, so the message has fifteen commas
            // when no value contains one.
            output += attr.getValue("ble.attr.RESONANCE.MAX");
        }
        return output;
    }

    private static BluetoothLeAttribute setPanelProtocolReply(String data) {
        // Acknowledgement for the panel protocol upload, same code, device id, status layout as
        // 0202, checked against "R0203".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0203", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0203", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Seven values after the code, reusing several pad-protocol keys but sending a single
     * FREQUENCY instead of START.FREQUENCY and END.FREQUENCY, e.g. "S0203,D7,3,1,600,F,50,100".
     */
    private static String setPanelProtocolRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0203" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DEV.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.PROTOCOL.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.SUB.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DURATION") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.FORM") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DUTY.CYCLE") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.FREQUENCY");
        }
        return output;
    }

    private static BluetoothLeAttribute execProtocolReply(String data) {
        // Acknowledgement of the run command: code, device id, status, checked against "R0204".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0204", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0204", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Joins DEV.ID, MODE, TIMESTAMP and INTENSITY after the code, e.g. "S0204,D7,1,T,20".
     * TIMESTAMP is the same key getTimestampReply fills and setTimestampRequest reads.
     */
    private static String execProtocolRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0204" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DEV.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.MODE") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.TIMESTAMP") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.INTENSITY");
        }

        return output;
    }

    private static BluetoothLeAttribute updateStatusReply(String data) {
        if (data == null) {
            Log.w(TAG, "Data is null.");
        }
        return null;
    }

    private static String updateStatusRequest(BluetoothLeAttribute attr) {
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        }
        return null;
    }

    private static BluetoothLeAttribute getTreatmentStatusNewReply(String data) {
        // Unlike most replies here, the second field is stored as SUB.ID rather than DEV.ID; the
        // rest are status, battery and error, e.g. "R0501,2,1,80,0".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0501", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.SUB.ID",
                        "ble.attr.STATUS",
                        "ble.attr.BATTERY",
                        "ble.attr.ERROR"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0501", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S0501" for any non-null attribute.
     */
    private static String getTreatmentStatusNewRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0501";
        }
        return output;
    }

    private static BluetoothLeAttribute getCurrentTreatmentStatusReply(String data) {
        // Reply carries no device id: code, protocol id, sub id, total time, run time. For
        // "R0502,3,1,1800,600" the two times are stored as the texts "1800" and "600" with no
        // numeric parsing.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0502", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.PROTOCOL.ID",
                        "ble.attr.SUB.ID",
                        "ble.attr.PROTOCOL.TOTAL.TIME",
                        "ble.attr.PROTOCOL.RUN.TIME"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0502", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S0502" for any non-null attribute.
     */
    private static String getCurrentTreatmentStatusRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0502";
        }
        return output;
    }

    private static BluetoothLeAttribute getDeviceTypeReply(String data) {
        if (data == null) {
            Log.w(TAG, "Data is null.");
        }
        return null;
    }

    private static String getDeviceTypeRequest(BluetoothLeAttribute attr) {
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        }
        return null;
    }

    private static BluetoothLeAttribute testStimulatorReply(String data) {
        // Result of the stimulator test: code, device id, status, checked against "R0504".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0504", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0504", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare command with no arguments, output "S0504".
     */
    private static String testStimulatorRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0504";
        }
        return output;
    }

    private static BluetoothLeAttribute getBuddyIdReply(String data) {
        // Reply layout is code, device id, buddy id, e.g. "R0108,D7,B2" stores BUDDY.ID "B2", the
        // key setBuddyIdRequest reads.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0108", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.BUDDY.ID"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0108", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S0108"; parse and inverse test "0108" before "0107".
     */
    private static String getBuddyIdRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0108";
        }
        return output;
    }

    private static BluetoothLeAttribute setBuddyIdReply(String data) {
        // Acknowledgement for setting the buddy id: code, device id, status, checked against
        // "R0107".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0107", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0107", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Joins DEV.ID and BUDDY.ID after the code, e.g. "S0107,D7,B2".
     */
    private static String setBuddyIdRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0107" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.DEV.ID") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.BUDDY.ID");
        }
        return output;
    }

    private static BluetoothLeAttribute setImpedanceCalculationParametersReply(String data) {
        // Acknowledgement for 0701 parameters: code, device id, status.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0701", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0701", strings[0]));
            }
        }


        return attr;
    }

    /**
     * Sends START.FREQUENCY and VOLTAGE.RANGE after the code, e.g. "S0701,5000,2"; no device id is
     * included, unlike most other setters.
     */
    private static String setImpedanceCalculationParametersRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0701" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.START.FREQUENCY") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.VOLTAGE.RANGE");
        }

        return output;
    }

    private static BluetoothLeAttribute impedanceCalculationUsingCalculatedGainFactorReply(String data) {
        // Reply layout is code, device id, impedance, phase, status; impedance and phase are kept
        // as received text, e.g. "R0705,D7,1200,-12,0".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0705", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.IMPEDANCE",
                        "ble.attr.PHASE",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0705", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Bare command, output "S0705"; all inputs for the measurement come from earlier 0701 or 0708
     * parameters on the device side of the exchange, not from this message.
     */
    private static String impedanceCalculationUsingCalculatedGainFactorRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0705";
        }
        return output;
    }

    /**
     * The upgrade request comes from the device with an "S" prefix and is answered with "R".
     */
    private static BluetoothLeAttribute requestUpgradeReply(String data) {
        // Only CODE is stored, holding the first field as received, e.g. "S0401"; any fields after
        // it are ignored.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            // Checks for the write prefix, so "R0401" text fails here and returns null.
            if (onAttrCheck(BLE_MSG_WRITE_CODE_PREFIX + "0401", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE"
                };
                for (int i = 0; i < keys.length; i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0401", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Builds the answer to the device's upgrade message with the read prefix, e.g. STATUS "1"
     * gives "R0401,1". inverse routes any CODE containing "0401" here, whatever its prefix.
     */
    private static String requestUpgradeRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_READ_CODE_PREFIX + "0401" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.STATUS");
        }
        return output;
    }

    private static BluetoothLeAttribute getIntensityReply(String data) {
        // Reply layout is code and intensity only, e.g. "R0505,12" stores INTENSITY "12" under the
        // same key execProtocolRequest and setPadProtocolRequest read.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0505", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.INTENSITY"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0505", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S0505" for any non-null attribute.
     */
    private static String getIntensityRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0505";
        }

        return output;
    }

    private static BluetoothLeAttribute gainFactorCalculation5K_50KReply(String data) {
        // Reply layout is code, device id, gain factor at 5k, gain factor at 50k, status; the two
        // gain keys end in lowercase "k", which callers must match exactly.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0706", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.GAIN.FACTOR.5k",
                        "ble.attr.GAIN.FACTOR.50k",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0706", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare command, output "S0706".
     */
    private static String gainFactorCalculation5K_50KRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0706";
        }
        return output;
    }

    private static BluetoothLeAttribute impedanceCalculation5K_50KReply(String data) {
        // Seven fields: code, device id, impedance and phase at 5k, then impedance and phase at
        // 50k, then status. For "R0707,D7,900,-5,850,-8,0" PHASE.50k gets "-8" and STATUS "0".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0707", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.IMPEDANCE.5k",
                        "ble.attr.PHASE.5k",
                        "ble.attr.IMPEDANCE.50k",
                        "ble.attr.PHASE.50k",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0707", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare command, output "S0707".
     */
    private static String impedanceCalculation5K_50KRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0707";
        }
        return output;
    }

    private static BluetoothLeAttribute requestBufferSetReply(String data) {
        // Acknowledgement for writing the request buffer: code, device id, status, checked against
        // "R1000".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1000", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1000", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Sends start address, content length and content after the code, e.g. "S1000,0,3,abc". These
     * keys are lowercase and distinct from the uppercase keys elsewhere; "ble.attr.content.length"
     * and "ble.attr.buffer.content" are also the keys readTreatmentLogReply fills.
     */
    private static String requestBufferSetRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "1000" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.start.address") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.content.length") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.buffer.content");
        }

        return output;
    }

    /**
     * Reply layout: code,length,content,status. The content may itself contain commas,
     * so it is cut out by its declared length instead of by splitting.
     */
    private static BluetoothLeAttribute readTreatmentLogReply(String data) {
        // Only the code and the length come from split; the content and status are cut from the
        // raw text by character index so commas inside the content survive.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            // The indices taken from this split are valid only for the first two fields, which
            // must themselves contain no commas.
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            String code = strings[0];
            // A reply with no second field gives an empty length text, which fails parseInt below
            // and is rejected.
            String content_length = strings.length > 1 ? strings[1] : "";
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1001", code)) {
                // Index where the content starts: the code, the length text and the two commas
                // after them. For "R1001,5,a,b,c,0" this is 5 + 1 + 2 = 8. Using the length text's
                // own size means a value such as "05" is measured correctly.
                int prior_data_length = code.length() + content_length.length() + SPLIT_REGULAR_EXPRESSION.length() * 2;
                int length;
                try {
                    // A length that is not a whole number is turned into -1 so the range check
                    // below rejects it instead of throwing.
                    length = Integer.parseInt(content_length);
                } catch (NumberFormatException e) {
                    length = -1;
                }
                // The content must fit after the start index and still leave one character for the
                // separator before the status. For "R1001,5,a,b,c,0" (15 characters) the limit is
                // 15 - 8 - 1 = 6, so length 5 passes and length 7 is rejected and logged.
                if (length < 0 || length > data.length() - prior_data_length - SPLIT_REGULAR_EXPRESSION.length()) {
                    Log.w(TAG, String.format("Content length check failed. Receive:%s", content_length));
                } else {
                    // With the example above this is substring(8, 13), giving "a,b,c" with its
                    // commas kept.
                    String content = data.substring(prior_data_length, length + prior_data_length);
                    // Status is everything after the content and one separator character: 8 + 5 +
                    // 1 = 14 gives "0". It keeps any commas, and a length equal to the limit
                    // leaves it empty, e.g. length 6 in the example makes content "a,b,c," and
                    // status "".
                    String status = data.substring(prior_data_length + content.length() + SPLIT_REGULAR_EXPRESSION.length());

                    // The length is stored as the original text, not the parsed int, so "05" stays
                    // "05".
                    attr = new BluetoothLeAttribute();
                    attr.setValue("ble.attr.CODE", code);
                    attr.setValue("ble.attr.content.length", content_length);
                    attr.setValue("ble.attr.buffer.content", content);
                    attr.setValue("ble.attr.STATUS", status);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1001", code));
            }
        }
        return attr;
    }

    /**
     * Sends only the start address after the code, e.g. "S1001,0"; the matching reply is the
     * length-framed one decoded above.
     */
    private static String readTreatmentLogRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "1001" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.start.address");
        }
        return output;
    }

    private static BluetoothLeAttribute setTimestampReply(String data) {
        // Acknowledgement for setting the device time: code, device id, status, checked against
        // "R1002".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1002", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1002", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Sends the TIMESTAMP value as given after the code, e.g. "S1002,T"; no formatting or
     * conversion is applied here.
     */
    private static String setTimestampRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "1002" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.TIMESTAMP");
        }
        return output;
    }

    private static BluetoothLeAttribute execRequestBufferReply(String data) {
        // Acknowledgement for running the stored buffer: code, device id, status, checked against
        // "R1003".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1003", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1003", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare command, output "S1003"; the buffer itself is written earlier with the 1000 request.
     */
    private static String execRequestBufferRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "1003";
        }
        return output;
    }

    private static BluetoothLeAttribute getRequestBufferIdReply(String data) {
        // Six fields with no device id: code, protocol id, then profile, placement, body and
        // provider ids under lowercase keys, e.g. "R1004,3,P,L,B,V".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1004", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.PROTOCOL.ID",
                        "ble.attr.profile.id",
                        "ble.attr.placement.id",
                        "ble.attr.body.id",
                        "ble.attr.provider.id"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1004", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S1004" for any non-null attribute.
     */
    private static String getRequestBufferIdRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "1004";
        }
        return output;
    }

    private static BluetoothLeAttribute getTimestampReply(String data) {
        // Reply layout is code and timestamp, e.g. "R1005,T" stores TIMESTAMP "T" under the same
        // key setTimestampRequest and execProtocolRequest read.
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1005", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.TIMESTAMP"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1005", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare query, output "S1005".
     */
    private static String getTimestampRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "1005";
        }
        return output;
    }

    private static BluetoothLeAttribute factoryResetReply(String data) {
        // Acknowledgement for the reset: code, device id, status, checked against "R1006".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "1006", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "1006", strings[0]));
            }
        }
        return attr;
    }

    /**
     * Bare command, output "S1006"; inverse sends it for any attribute whose CODE contains "1006".
     */
    private static String factoryResetRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "1006";
        }
        return output;
    }

    private static BluetoothLeAttribute setImpedanceCalculationParametersNewReply(String data) {
        // Same code, device id, status layout as the 0701 reply, checked against "R0708".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0708", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0708", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Same two values as the 0701 request, START.FREQUENCY then VOLTAGE.RANGE, e.g.
     * "S0708,5000,2"; only the code differs.
     */
    private static String setImpedanceCalculationParametersNewRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = "";
            output += BLE_MSG_WRITE_CODE_PREFIX + "0708" + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.START.FREQUENCY") + SPLIT_REGULAR_EXPRESSION;
            output += attr.getValue("ble.attr.VOLTAGE.RANGE");
        }

        return output;
    }

    private static BluetoothLeAttribute impedanceCalculationUsingGainFactorReply(String data) {
        // Same five-field layout as the 0705 reply: code, device id, impedance, phase, status,
        // checked against "R0709".
        BluetoothLeAttribute attr = null;
        if (data == null) {
            Log.w(TAG, "Data is null.");
        } else {
            String[] strings = data.split(SPLIT_REGULAR_EXPRESSION);
            if (onAttrCheck(BLE_MSG_READ_CODE_PREFIX + "0709", strings[0])) {
                attr = new BluetoothLeAttribute();
                String[] keys = new String[]{"ble.attr.CODE",
                        "ble.attr.DEV.ID",
                        "ble.attr.IMPEDANCE",
                        "ble.attr.PHASE",
                        "ble.attr.STATUS"
                };
                for (int i = 0; i < Math.min(strings.length, keys.length); i++) {
                    attr.setValue(keys[i], strings[i]);
                }
            } else {
                Log.w(TAG, String.format("Command code check failed. Expect:%s, Receive:%s", "0709", strings[0]));
            }
        }

        return attr;
    }

    /**
     * Bare command, output "S0709" for any non-null attribute.
     */
    private static String impedanceCalculationUsingGainFactorRequest(BluetoothLeAttribute attr) {
        String output = null;
        if (attr == null) {
            Log.w(TAG, "Attribute is null.");
        } else {
            output = BLE_MSG_WRITE_CODE_PREFIX + "0709";
        }
        return output;
    }

    /**
     * Exact, case-sensitive comparison of the expected prefixed code with the first received
     * field; "r0101" or "R0101 " fail, and a null replyCode gives false because code is never
     * null.
     */
    private static boolean onAttrCheck(String code, String replyCode) {
        return code.equals(replyCode);
    }
}
