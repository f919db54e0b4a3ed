/*
 * Holds three GATT UUID strings; the fields are static but not final, so any assignment changes
 * them for all readers.
 */
package com.obvora.galbevex.common.bluetooth;

public class GalbevexBluetoothGattAttributes {

    public static String
            BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_SERV = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String
            BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR_RW = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static String
            BLUETOOTH_LE_CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
