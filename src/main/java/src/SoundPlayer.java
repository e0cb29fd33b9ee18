/*
 * Plays one sound resource at a time through a single MMAPI Player. Each play call releases the
 * previous Player, builds a new one from a classpath resource, sets the volume to the maximum
 * level where a VolumeControl exists, and starts from the beginning. GameScreen uses the public
 * player field to stop it between sounds.
 */
package src;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
	public Player player;
	private VolumeControl volumeControl;
	private int playEnabled = 1;

	public SoundPlayer(ApplicationMidlet midlet) {
	}

	public final void play(String soundPath, int soundType) {

		if (playEnabled == 1) {

			try {
				String contentType = "";
				// Type 2 is MP3 and type 1 is MIDI; any other type passes an empty content type.
				if (soundType == 2) {
					contentType = "audio/mp3";
				}
				if (soundType == 1) {
					contentType = "audio/mid";
				}

				// The old Player is deallocated and closed, so only one holds audio resources.
				if (player != null) {
					player.deallocate();
					player.close();
				}
				player = null;

				player = Manager.createPlayer(getClass().getResourceAsStream(
						soundPath), contentType);
				if (player != null) {
					player.setLoopCount(1);
					player.realize();
					player.addPlayerListener(this);
					player.prefetch();
					volumeControl = (VolumeControl) (player
							.getControl("VolumeControl"));
					// Devices without a VolumeControl play at their own level.
					if (volumeControl != null) {
						volumeControl.setLevel(100);
					}
					if (playEnabled == 1) {
						try {
							player.stop();
							player.setMediaTime(0);
							player.setLoopCount(1);
							player.start();
						} catch (Exception ex) {
							System.out.println("play ex ==> " + ex);
						}
					}

				}

			} catch (Exception m) {
				m.printStackTrace();
				System.out.println("MediaException in my sound ==>" + m);
			}
		}
	}

	public static void stopPlayer(Player player) {

		try {
			player.stop();
		} catch (Exception ex) {
			System.out.println("stop ex==> " + ex);
		}
	}

	public final void playerUpdate(Player player, String strEvent,
			Object objData) {
		if (strEvent.equals(PlayerListener.END_OF_MEDIA)) {

		}
	}
}
