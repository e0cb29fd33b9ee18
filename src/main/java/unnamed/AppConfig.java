package unnamed;

/**
 * Start-up settings read from the JAD by ApplicationMidlet.
 */
public final class AppConfig {

	/**
	 * These are static, so they stay null, and smidNumber 0, until something assigns them.
	 */
	public static String smid, stats, iof;

	public static int smidNumber;
}
