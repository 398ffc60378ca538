/*
 * Reads the device clock, locale and time zone to build the time-sync fields.
 */
package com.p2p;

import java.util.Locale;
import java.util.TimeZone;

/** Values syncDevicetime sends to the camera. */
public class TimeUtil {
	/** Seconds since the epoch (the field the camera reads as "sec"). */
	public static long getTimeMillis() {
		return System.currentTimeMillis() / 1000;
	}

	public static String getCountryCode() {
		// The default locale's country, e.g. "US".
		return Locale.getDefault().getCountry();
	}

	/** Offset of the default time zone from UTC now, in minutes. */
	public static int getTimeZoneOffset() {
		// Includes daylight saving in force now. For UTC+8, 28,800,000 ms / 60,000 gives 480.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}
}
