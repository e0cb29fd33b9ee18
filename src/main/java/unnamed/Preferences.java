package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * String values kept in the record store, one store per key, so they last from one launch to the
 * next.
 */
public final class Preferences {

	/**
	 * Failures are only logged; the value is then not kept.
	 */
	public static void save(String key, String value) {
		try {
			// A fresh store's first added record gets id 1, so every later save overwrites that
			// record.
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes("UTF-8");
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("save " + key + " ==> " + e);
		}
	}

	/**
	 * A key never saved, or a store that cannot be read, loads as "".
	 */
	public static String load(String key) {
		String value = "";
		try {
			// Passing false means a key never saved throws here, and the catch leaves value as "".
			RecordStore store = RecordStore.openRecordStore(key, false);
			if (store.getNumRecords() > 0) {
				value = new String(store.getRecord(1), "UTF-8");
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return value;
	}
}
