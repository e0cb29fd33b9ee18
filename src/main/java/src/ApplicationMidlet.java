/*
 * Reads the SMID, STATS and IOF application properties into AppConfig, then settles adsMode. An
 * IOF of "No" saves "Yes" under the CheckADD key, and adsMode is then loaded from that key; when
 * it is not "Yes", a "Yes" status in LocalStore turns it on. In every branch that does not throw,
 * a GameScreen becomes the current Display, and with ads on an AdManager also shows its start ad.
 * adsMode is static, is read by GameScreen when it builds its banner, and decides whether midpStop
 * ends at once or through an exit ad.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AdBanner;
import smapps.AdManager;
import smapps.MidletCallback;
import unnamed.AppConfig;
import unnamed.Preferences;

public class ApplicationMidlet extends MIDlet implements MidletCallback {

	public static Display display;

	public GameScreen mycanvas;

	private String defaultUrl = "http://moreapps.example/moreApp/smfa.html";

	public static String yesValue = "Yes";
	
	public int flag;

	private String addCheckKey = "CheckADD";

	public static String adsMode = "";

	private boolean adsReady = false;

	private AdManager adManager;
	
	 

	public ApplicationMidlet() { 

		display = Display.getDisplay(this);

		// A missing or non-numeric SMID is ignored silently and leaves smidNumber at its default.
		try {
			AppConfig.smid = getAppProperty("SMID");

			AppConfig.stats = getAppProperty("STATS");

			AppConfig.iof = getAppProperty("IOF");

			AppConfig.smidNumber = Integer.parseInt(AppConfig.smid);

		} catch (Exception e) {
		} 

		String storedStatus = "";
		try {
			// A null IOF, meaning the property is absent, throws here, and the empty catch below
			// then leaves no screen on the display.
			if (AppConfig.iof
					.equalsIgnoreCase("No")) {
				adsMode = yesValue;
				Preferences.save(addCheckKey,
						yesValue);
			}

			// From here on adsMode is whatever is stored under CheckADD, so the IOF branch above
			// takes effect only through that save.
			adsMode = Preferences
					.load(addCheckKey);
			if (!adsMode.equalsIgnoreCase(yesValue)) {
				try {

					LocalStore.init();
					storedStatus = LocalStore.read(AdBanner.statusKey);
				} catch (Exception e) {
				}
				if (storedStatus == null) {
					storedStatus = "";
				}
				if (storedStatus.equalsIgnoreCase(yesValue)) {
					adsReady = true;
					// adsMode must be "Yes" before showCanvas, because GameScreen hands it to
					// AdBanner.create in its constructor.
					adsMode = yesValue;
					Preferences.save(
							addCheckKey, yesValue);
					showCanvas();
					startAds();
				} else {
					showCanvas();
				}
			}

			else {
				showCanvas();
				startAds();
			}

		} catch (Exception e) {

		}
	}

	private void showCanvas() {
		System.out.println("other-----------");
		mycanvas = new GameScreen(this);
		callMainCanvas();
	}

	public  void callMainCanvas() {
		display.setCurrent(mycanvas);
	}

	private void startAds() {
		adManager = new AdManager(this, AppConfig.smidNumber,
				AppConfig.stats, this);
		adManager.showStartAd();
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean arg0) {
		this.notifyDestroyed();
	}

	/**
	 * Reads microedition.platform on every call and matches only when it contains both tested
	 * substrings; GameScreen uses the result to swap its drawn back button for a BACK Command.
	 */
	public static boolean isNokiaAsha501() {

		boolean result = false;
		String model = System.getProperty("microedition.platform");
		if (model != null) {
			if (model.indexOf("50") != -1 && model.indexOf("Asha") != -1) {
				result = true;
			}
		}

		return result;

	}

	public void iOpenUrl(String addr) {
		System.out.println("iOpenUrl " + addr);

		// A null addr throws before the try; an empty one, or one not starting with http, falls
		// back to defaultUrl.
		if (addr.length() == 0) {
			addr = this.defaultUrl;
		}

		else {
			if (!(addr.startsWith("http"))) {
				addr = this.defaultUrl;
			}
		}
		try {
			System.out.println("iOpenUrl " + addr);
			this.platformRequest(addr);
		} catch (Exception ioe) {
		}
	}

	public void midpStop() {
		
		  // Without ads the MIDlet ends at once; with ads a fresh AdManager is built on each call
		  // and shows the exit ad instead.
		  if (!adsMode.equalsIgnoreCase(yesValue)){ 
			  this.destroyApp(true); 
			  } 
		  else {
		  adManager = new AdManager(this, AppConfig.smidNumber,
		  AppConfig.stats, this); adManager.showExitAd(); 
		  }
		 
	}

	public void startMainApp() {
		if (adsMode.equalsIgnoreCase(yesValue)) {
			if (adsReady) {

			} else {
			}
		}
		display.setCurrent(mycanvas);
	}

	public void ExisMainApp() {
		this.destroyApp(true);
	}
	
	public void Vibration(){
		display.vibrate(800);
	}
}
