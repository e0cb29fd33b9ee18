package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image scaling for the art, which is drawn for one screen size.
 */
public final class ImageUtil {

	/**
	 * Returns a new image of exactly width x height, scaled from source by nearest pixel, alpha
	 * kept.
	 */
	public static Image resize(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth,
				sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// The source row is truncated before it is multiplied. For example, 2 source rows
			// scaled to 6 give rows 0,0,0,1,1,1.
			int sourceRow = y * sourceHeight / height * sourceWidth;
			for (int x = 0; x < width; x++) {
				// Since x < width, the source column always stays below sourceWidth.
				pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth
						/ width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
