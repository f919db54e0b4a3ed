package com.obvora.galbevex.painkaremodule.model.ble.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One BLE message as named text fields, keyed "ble.attr.<FIELD>" (e.g. "ble.attr.CODE",
 * "ble.attr.STATUS", "ble.attr.start.address"). Keys are case-sensitive and keep the order they
 * were set in, which is the field order of the message.
 */
public class BluetoothLeAttribute {
    private final LinkedHashMap<String, String> mValues = new LinkedHashMap<>();

    public BluetoothLeAttribute() {
    }

    public void setValue(String key, String value) {
        mValues.put(key, value);
    }

    /**
     * The value of the field, or null when the message has no such field.
     */
    public String getValue(String key) {
        return mValues.get(key);
    }

    /**
     * Same as {@link #getValue(String)}.
     */
    public String get(String key) {
        return getValue(key);
    }

    /**
     * One "key: value" line per field, in field order, for the log.
     */
    public String toReadable() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            if (builder.length() > 0) {
                builder.append("\r\n");
            }
            builder.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return builder.toString();
    }
}
