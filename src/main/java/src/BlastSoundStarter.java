package src;

/**
 * Replays the canvas's current soundPath as the blast on a separate thread.
 */
final class BlastSoundStarter implements Runnable {
	private final GameScreen canvas;

	BlastSoundStarter(GameScreen canvas) {
		this.canvas = canvas;
	}

	public final void run() {

		// This reads soundPath when the thread runs, not when the starter was made.
		GameScreen.getSoundPlayer(canvas).play(canvas.soundPath, 2);
	}
}
