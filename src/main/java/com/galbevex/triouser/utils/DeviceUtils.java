/*
 * Builds a Bluetooth device name from a product id using the fixed device type "PD". Returns null
 * when the library helper throws.
 */
package com.galbevex.triouser.utils;

import com.galbevex.pkbasicfunclib.util.Utility;

/**
 * 设备信息转换
 * 
 *
 */
public class DeviceUtils {

	/*
	 * 获取蓝牙名字
	 */
    public String getBLEName(String product_id) {
    	String device_name = null;
    	try {
    		String mDeviceType="PD";
			device_name = Utility.PainKAREHelper.getBluetoothName(mDeviceType, product_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device_name;
	}
    

}
