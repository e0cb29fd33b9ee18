// Stand-in for the outside ad library (smapps): only what the game uses; it shows no ads.
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Banner strip and full-screen banner page. With ads off every call does nothing; with ads on the
 * stand-in paints plain colour and its link is empty.
 */
public class AdBanner {

	/** Key under which the ad status would be stored; the stand-in stores nothing. */
	public static String statusKey = "AdStatus";

	private MidletCallback callback;

	private BannerListener listener;

	private boolean adsOn, focused;

	private int width, height, stripHeight, color;

	public static AdBanner create(MidletCallback callback, int width,
			int height, Canvas canvas, BannerListener listener, String mode) {
		AdBanner banner = new AdBanner();
		banner.callback = callback;
		banner.listener = listener;
		banner.adsOn = "Yes".equalsIgnoreCase(mode);
		banner.width = width;
		banner.height = height;
		banner.stripHeight = height * 8 / 100;
		return banner;
	}

	public void setBackgroundColor(int color) {
		this.color = color;
	}

	/** The stand-in has no page state to switch. */
	public void setActive(boolean active) {
	}

	public void paintBanner(Graphics g, int x, int y) {
		if (adsOn) {
			g.setColor(color);
			g.fillRect(x, y, width, stripHeight);
			if (focused) {
				g.setColor(0);
				g.drawRect(x, y, width - 1, stripHeight - 1);
			}
		}
	}

	/** Returns whether the page is still showing; the stand-in's page is done at once. */
	public boolean paintPage(Graphics g) {
		if (adsOn) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);
		}
		return false;
	}

	public void pointerPressed(int x, int y) {
		if (adsOn && x >= 0 && x < width && y >= 0 && y < stripHeight) {
			callback.iOpenUrl("");
		}
	}

	public void keyPressed(int keyCode) {
		if (adsOn && focused && keyCode == -5) {
			callback.iOpenUrl("");
		}
	}

	/** The menu hands the focus on at its ends; both false takes it back. */
	public void setNavigation(boolean up, boolean down) {
		if (adsOn) {
			focused = up || down;
			listener.refresh();
		}
	}
}
