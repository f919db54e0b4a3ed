/*
 * Two-letter product and device tags plus checks that look for a tag anywhere inside an ID string.
 * The checks use contains, so an ID can match several tags, and a null ID throws
 * NullPointerException.
 */
package com.obvora.galbevex.painkaremodule.constant;

public class ProductConstant {
    public static class Product {
        public static final String PRODUCT_PAINKARE = "PK";
        public static final String PRODUCT_MINDKARE = "MK";
        public static final String PRODUCT_SKINKARE = "SK";
        public static final String PRODUCT_UNKNOWN = "UNKNOWN";

        /**
         * Substring match, e.g. "XPKPD" is both PainKare and a pad.
         */
        public static boolean isPainKare(String productId){
            return productId.contains(PRODUCT_PAINKARE);
        }
        public static boolean isMindKare(String productId){
            return productId.contains(PRODUCT_MINDKARE);
        }
        public static boolean isSkinKare(String productId){
            return productId.contains(PRODUCT_SKINKARE);
        }
    }

    public static class Device {
        public static final String DEVICE_PAD = "PD";
        public static final String DEVICE_PANEL = "PL";
        public static final String DEVICE_REMOTE_CONTROL = "RC";

        public static boolean isRemoteControl(String productId){
            return productId.contains(DEVICE_REMOTE_CONTROL);
        }

        public static boolean isPad(String productId){
            return productId.contains(DEVICE_PAD);
        }

        public static boolean isPanel(String productId){
            return productId.contains(DEVICE_PANEL);
        }

        /**
         * Checks pad, then panel, then remote control, so the first hit wins, e.g. "PLPD" gives
         * "PD"; an ID with none of the tags gives null.
         */
        public static String getType(String productId) {
            return isPad(productId) ? DEVICE_PAD : isPanel(productId) ? DEVICE_PANEL : isRemoteControl(productId) ? DEVICE_REMOTE_CONTROL : null;
        }
    }

    /**
     * Buddy names are four-letter strings that no method in this class checks.
     */
    public static class Buddy{
        public static final String BUDDY_PANEL = "TriL";
        public static final String BUDDY_PAD = "TriD";
        public static final String BUDDY_REMOTE_CONTROL = "TriC";
    }
}
