/*
 * Builds a device identifier by joining Build.BRAND and Build.MODEL with no separator, then
 * compares it against fixed strings to detect two specific devices.
 */
package unnamed;

import android.os.Build;

public class DeviceModelUtil {
	public DeviceModelUtil() {

	}

	public static String getDeviceModel() {
		String mMtype = android.os.Build.BRAND;
		String mtyb = android.os.Build.MODEL;
		new StringBuilder().append("手机型号：").append(mMtype).append(mtyb);
		return mMtype+mtyb;
	}
	
	public static boolean isVivoV1901A() {
		if("vivoV1901A".equals(getDeviceModel())) {
			return true;
		}else {
			return false;
		}
		
	}
	
	public static boolean isXiaomiMiCC9Pro() {
		if("XiaomiMI CC9 Pro".equals(getDeviceModel())) {
			return true;
		}else {
			return false;
		}
		
	}

}
