/*
 * Saves one int per device user in a private SharedPreferences file.
 */
package com.p2p;

import android.content.Context;

/** Keeps, per device user, the relay type the camera reported at login. */
public class RelayStore {
	private static final String PREFS = "p2p_relay";

	public static void saveRelay(Context context, String uuid, int relayType) {
		if (context == null) {
			return;
		}
		// apply writes in the background, and a later save for the same uuid overwrites the
		// earlier one.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(uuid, relayType).apply();
	}
}
