/*
 * Plays the canvas's current soundPath as MIDI on its own thread.
 */
package src;

final class SoundStarter implements Runnable {
	private final GameScreen canvas;

	SoundStarter(GameScreen canvas) {
		this.canvas = canvas;
	}

	public final void run() {

		GameScreen.getSoundPlayer(canvas).play(canvas.soundPath, 1);
	}
}
