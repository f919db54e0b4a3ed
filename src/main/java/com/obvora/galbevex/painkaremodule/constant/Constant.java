/*
 * Shared constants: message codes, E-prefixed for errors and N-prefixed for notices, two integer
 * sizes for BLE packets, and workflow key strings.
 */
package com.obvora.galbevex.painkaremodule.constant;

public class Constant {
    public static class Message {
        public static final String ERROR_CONNECT_FAILED = "E0000";
        public static final String ERROR_CONNECT_TIMEOUT = "E0001";
        public static final String NOTIFY_CONNECT_SUCCESS = "N0000";
        public static final String NOTIFY_DISCONNECT_SUCCESS = "N0001";
        public static final String NOTIFY_CONNECTION_CLOSED = "N0002";
    }

    public static class Bluetooth {
        /**
         * BLE_PACKAGE_HEAD_SIZE counts the bytes taken by a packet header; MAX_MTU_SIZE is an
         * upper bound in bytes.
         */
        public static final int BLE_PACKAGE_HEAD_SIZE = 3;
        public static final int MAX_MTU_SIZE = 144;
    }

    public static class Workflow {
        public static final String BLE_RESPONSE = "ble.response";
        public static final String BLE_TRANSCEIVE = "ble.transceive";
    }
}
