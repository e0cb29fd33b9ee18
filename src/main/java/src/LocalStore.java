package src;

import unnamed.Preferences;

/**
 * Record-store reads of values kept by other parts, such as the ad status.
 */
final class LocalStore {

	/** Nothing to prepare: each read opens the record store itself. */
	static void init() {
	}

	/** Returns null for a key never saved. */
	static String read(String key) {
		String value = Preferences.load(key);
		// Load gives "" for a missing key, so a saved "" also reads as null.
		return value.length() == 0 ? null : value;
	}
}
