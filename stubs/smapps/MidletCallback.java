// Stand-in for the outside ad library (smapps): only what the game uses; it shows no ads.
package smapps;

/**
 * Implemented by the MIDlet: where the ad library hands control back.
 */
public interface MidletCallback {

	/** The start ad is done: the MIDlet shows its own screen. */
	void startMainApp();

	/** The exit ad is done: the MIDlet ends. */
	void ExisMainApp();

	/** An ad's link was chosen. */
	void iOpenUrl(String addr);
}
