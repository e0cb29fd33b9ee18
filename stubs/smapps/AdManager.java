// Stand-in for the outside ad library (smapps): only what the game uses; it shows no ads.
package smapps;

import javax.microedition.midlet.MIDlet;

/**
 * Start and exit ads. The stand-in has no ad content and hands straight back to the MIDlet.
 */
public class AdManager {

	private MidletCallback callback;

	public AdManager(MIDlet midlet, int smid, String stats,
			MidletCallback callback) {
		this.callback = callback;
	}

	public void showStartAd() {
		callback.startMainApp();
	}

	public void showExitAd() {
		callback.ExisMainApp();
	}
}
