package src;

import java.util.TimerTask;

/**
 * Moves the canvas on every tick: slides the screens in, turns the man back after a chop, flies
 * the chopped pieces off their sides and repaints. Nothing moves while paused.
 */
final class AnimationTask extends TimerTask {
	private final GameScreen canvas;

	/** Ticks the man has shown his chop frame. */
	private int chopTicks;

	AnimationTask(GameScreen canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (GameScreen.gamePaused) {
			return;
		}
		int width = canvas.screenWidth;
		int height = canvas.screenHeight;

		// The screen slides in by a tenth of the height per tick and stops at height. For example,
		// height 320 grows by 32 a tick and reaches 320 on the tenth tick from 0.
		canvas.scrollY = Math.min(canvas.scrollY + height / 10, height);
		canvas.menuX = width / 2;

		// The ++ runs only while the chop frame shows, and the frame drops back on the fourth such
		// tick.
		if (canvas.manFrame == 1 && ++chopTicks > 3) {
			chopTicks = 0;
			canvas.manFrame = 0;
		}

		// A flown piece is put back where the lowest trunk piece stands.
		int trunkX = width * 23 / 100;
		int trunkY = (height - canvas.platformImage.getHeight())
				- canvas.treeImages[0].getHeight();
		if (GameScreen.leftTreeShown) {
			canvas.leftTreeX -= width / 8;
			// A piece counts as gone only once its right edge has passed the screen's left edge.
			if (canvas.leftTreeX + canvas.treeImages[0].getWidth() < 0) {
				GameScreen.leftTreeShown = false;
				canvas.leftTreeX = trunkX;
				canvas.leftTreeY = trunkY;
			}
		}
		if (canvas.rightTreeShown) {
			canvas.rightTreeX += width / 8;
			if (canvas.rightTreeX > width) {
				canvas.rightTreeShown = false;
				canvas.rightTreeX = trunkX;
				canvas.rightTreeY = trunkY;
			}
		}

		canvas.repaint();
	}
}
