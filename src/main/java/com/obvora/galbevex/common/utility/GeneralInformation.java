package com.obvora.galbevex.common.utility;

import android.content.Context;
import android.provider.Settings;

public class GeneralInformation {
    /**
     * A stable id of this device: the platform's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
