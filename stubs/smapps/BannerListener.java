// Stand-in for the outside ad library (smapps): only what the game uses; it shows no ads.
package smapps;

/**
 * Implemented by the canvas that shows the banner: told when the banner needs painting again.
 */
public interface BannerListener {

	void refresh();
}
