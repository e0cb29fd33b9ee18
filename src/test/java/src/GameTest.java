/*
 * JUnit tests that launch the MIDlet headless from a copy of the built JAD and then drive its
 * GameScreen with key presses, taps and hand-run animation ticks, reading and setting private
 * fields through reflection. Every test calls start first; it resets the static GameScreen flags,
 * cancels the canvas timer and makes its own AnimationTask, so movement happens only when ticks is
 * called and each step can be checked. The helpers menu and play build on start to reach the menu
 * or a running round. Later tests check Preferences, ImageUtil, the URL fallback and the platform
 * check against the same emulator.
 */
package src;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.ImageUtil;
import unnamed.Preferences;

/**
 * Starts the MIDlet from the built JAD as the emulator does, then drives its canvas.
 */
public class GameTest {

	/**
	 * The values the currentScreen field takes for each screen, compared after each input.
	 */
	static final int SPLASH = 0, MENU = 1, GAME = 13, GAME_OVER = 3, HELP = 30, ABOUT = 47;

	ApplicationMidlet midlet;

	GameScreen screen;

	AnimationTask task;

	/**
	 * Screen size read from the canvas; taps are given as fractions of it, so they hit the same
	 * rows at any emulated size.
	 */
	int w, h;

	/** Starts the MIDlet with the given IOF and waits until the timer has slid the splash in. */
	void start(String iof) throws Exception {
		// Both flags are static, so a pause or flying piece left by an earlier test would
		// otherwise carry into this one.
		GameScreen.gamePaused = false;
		GameScreen.leftTreeShown = false;
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		String text = new String(Files.readAllBytes(new File("target/game.jad").toPath()), "UTF-8");
		FileWriter out = new FileWriter(jad);
		// Since the dot does not match a line break, only the rest of the IOF line is replaced;
		// the built JAD itself is never written.
		out.write(text.replaceAll("IOF: .*", "IOF: " + iof));
		out.close();
		Headless.main(new String[] {"--usesystemclassloader", "src.ApplicationMidlet",
				"--propertiesjad", jad.getPath()});
		midlet = (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
		screen = midlet.mycanvas;
		w = screen.screenWidth;
		h = screen.screenHeight;
		// Waits at most 100 times 50 ms for the canvas to be current and the splash fully slid in;
		// the timer adds h/10 to scrollY per tick, capped at h.
		for (int i = 0; i < 100 && (ApplicationMidlet.display.getCurrent() != screen || screen.scrollY < h); i++) {
			Thread.sleep(50);
		}
		assertSame(screen, ApplicationMidlet.display.getCurrent());
		assertEquals(h, screen.scrollY);
		// From here on the test moves the screens itself.
		((Timer) get(screen, "timer")).cancel();
		// Runs only when ticks calls it, with chopTicks starting at zero.
		task = new AnimationTask(screen);
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, private ones
	 * included, not inherited ones.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, int value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(o, value);
	}

	/**
	 * Reflection returns an int field boxed as Integer, hence the cast.
	 */
	int state(String name) throws Exception {
		return ((Integer) get(screen, name)).intValue();
	}

	/**
	 * Repaints are served after each key so work done in paint has run before the next key or
	 * assertion.
	 */
	void keys(int... codes) {
		for (int code : codes) {
			screen.keyPressed(code);
			screen.serviceRepaints();
		}
	}

	void tap(int x, int y) {
		screen.pointerPressed(x, y);
		screen.serviceRepaints();
	}

	/**
	 * Ten ticks take scrollY from 0 to h, for example 32 per tick when h is 320.
	 */
	void ticks(int n) {
		for (int i = 0; i < n; i++) {
			task.run();
			screen.serviceRepaints();
		}
	}

	/** From the slid-in splash to the slid-in menu. */
	void menu() {
		// Opens the menu from the slid-in splash, then slides the menu in.
		keys(-5);
		ticks(10);
	}

	/** From the splash into the game through the menu's first row, tapped. */
	void play() throws Exception {
		menu();
		tap(w / 2, h * 13 / 100 + 1);
		// After this check the tree types are fixed, so later assertions can expect the bottom
		// type to move from 0 to 1 to 2 as pieces are chopped.
		assertEquals(GAME, state("currentScreen"));
		set(screen, "treeTypeBottom", 0);
		set(screen, "treeTypeMiddle", 1);
		set(screen, "treeTypeTop", 2);
	}

	/**
	 * Polls up to 40 times 50 ms; a change of current MIDlet is taken as this one having ended.
	 */
	boolean ended() throws Exception {
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	@Test
	public void startWithAdsSavesTheFlagAndRunsTheStartAd() throws Exception {
		start("No");
		assertEquals("Yes", Preferences.load("CheckADD"));
		assertEquals("Yes", ApplicationMidlet.adsMode);
		assertNotNull(get(midlet, "adManager"));
	}

	@Test
	public void startWithoutAdsShowsTheCanvasOnly() throws Exception {
		start("Yes");
		assertEquals("", ApplicationMidlet.adsMode);
		assertNull(get(midlet, "adManager"));
	}

	@Test
	public void splashOpensTheMenuOnlyOnceSlidIn() throws Exception {
		start("No");
		// With scrollY at 0 the splash is still sliding, so the key and the tap that follow must
		// both be ignored.
		screen.scrollY = 0;
		keys(-5);
		tap(w / 2, h / 2);
		assertEquals(SPLASH, state("currentScreen"));
		ticks(10);
		keys(-5);
		assertEquals(MENU, state("currentScreen"));
		set(screen, "currentScreen", SPLASH);
		screen.scrollY = h;
		tap(w / 2, h / 2);
		assertEquals(MENU, state("currentScreen"));
	}

	@Test
	public void menuKeysMoveTheSelectionAndOpenTheChosenScreen() throws Exception {
		start("No");
		menu();
		Object banner = get(screen, "adBanner");
		// Three moves down reach the last row; a fourth leaves selectedOption as it is and hands
		// focus to the banner.
		keys(-2, -2, -2);
		assertEquals(64, state("selectedOption"));
		keys(-2);
		assertEquals(64, state("selectedOption"));
		assertEquals(Boolean.TRUE, get(banner, "focused"));
		keys(-1, -1);
		assertEquals(Boolean.FALSE, get(banner, "focused"));
		assertEquals(30, state("selectedOption"));
		keys(-5);
		assertEquals(HELP, state("currentScreen"));
		keys(-7);
		ticks(10);
		keys(-1, -1);
		assertEquals(13, state("selectedOption"));
		assertEquals(Boolean.TRUE, get(banner, "focused"));
		keys(-5);
		assertEquals(GAME, state("currentScreen"));
	}

	@Test
	public void menuTapOpensThatRow() throws Exception {
		start("No");
		menu();
		tap(w / 2, h * 47 / 100 + 1);
		assertEquals(ABOUT, state("currentScreen"));
	}

	@Test
	public void chopsShiftTheTrunkFlyThePieceAndRefillTheBar() throws Exception {
		start("No");
		play();
		set(screen, "barWidth", 60);
		// This key pair chops on the left: the trunk shifts down, the bar grows by one and the
		// chopped piece starts flying from trunkX.
		keys(-3, -5);
		assertEquals(1, state("treeTypeBottom"));
		assertEquals(2, state("treeTypeMiddle"));
		assertEquals(61, state("barWidth"));
		assertEquals(1, screen.manFrame);
		assertTrue(GameScreen.leftTreeShown);
		int trunkX = w * 23 / 100;
		assertEquals(trunkX, screen.leftTreeX);
		ticks(1);
		assertTrue(screen.leftTreeX < trunkX);
		// Four ticks end the chop frame, and the piece, moving w/8 per tick, passes the left edge
		// and is put back at trunkX.
		ticks(10);
		assertEquals(0, screen.manFrame);
		assertFalse(GameScreen.leftTreeShown);
		assertEquals(trunkX, screen.leftTreeX);

		set(screen, "barWidth", 66);
		// A tap on the right half chops on the right; the bar at 66 stays at 66.
		tap(w * 3 / 4, h / 2);
		assertEquals(2, state("treeTypeBottom"));
		assertTrue(screen.rightTreeShown);
		assertEquals(66, state("barWidth"));
		ticks(1);
		assertTrue(screen.rightTreeX > trunkX);
	}

	@Test
	public void branchAfterAChopAndEmptyBarEndTheRound() throws Exception {
		start("No");
		play();
		keys(-4, -5);
		assertEquals(GAME, state("currentScreen"));
		keys(-3, -5);
		assertEquals(GAME_OVER, state("currentScreen"));
		ticks(10);
		keys(-5);
		assertEquals(GAME, state("currentScreen"));
	}

	@Test
	public void emptyBarEndsTheRoundAndATapStartsANewOne() throws Exception {
		start("No");
		play();
		keys(-4, -5);
		set(screen, "barWidth", 1);
		// Eight repaints with the bar at 1 end the round from paint, and the bar is refilled to
		// 66.
		for (int i = 0; i < 8; i++) {
			screen.repaint();
			screen.serviceRepaints();
		}
		assertEquals(GAME_OVER, state("currentScreen"));
		assertEquals(66, state("barWidth"));
		ticks(10);
		tap(w / 2, h / 2);
		assertEquals(GAME, state("currentScreen"));
	}

	@Test
	public void pauseIgnoresChopsAndStopsTheBar() throws Exception {
		start("No");
		play();
		keys(-4, -5, -6);
		assertTrue(GameScreen.gamePaused);
		int bar = state("barWidth");
		ticks(50);
		keys(-3, -3, -3, -3, -3, -3, -3, -3);
		assertEquals(bar, state("barWidth"));
		keys(-5);
		tap(w / 4, h / 2);
		assertEquals(1, state("treeTypeBottom"));
		// A tap at the bottom-left corner resumes; chops before it changed nothing.
		tap(1, h - 1);
		assertFalse(GameScreen.gamePaused);
		keys(-5);
		assertEquals(2, state("treeTypeBottom"));
	}

	@Test
	public void soundSwitchesOnAndOffAndGameOverSetsTheBlast() throws Exception {
		start("No");
		play();
		// Key 35 toggles sound; a tap near the top-left corner then turns it off.
		keys(35);
		assertEquals(0, state("soundOff"));
		assertEquals("/res/sound.mid", screen.soundPath);
		tap(w * 3 / 100 + 1, h * 15 / 100 + 1);
		assertEquals(1, state("soundOff"));
		keys(35, -4, -5, -3, -5);
		ticks(1);
		assertEquals(GAME_OVER, state("currentScreen"));
		assertEquals("/res/blast.mp3", screen.soundPath);
		// With soundPath cleared, five more ticks leave it empty, so the blast path is set once
		// per game over, not on every tick.
		screen.soundPath = "";
		ticks(5);
		assertEquals("", screen.soundPath);
		ticks(10);
		keys(-5);
		set(screen, "treeTypeMiddle", 1);
		keys(-4, -5, -3, -5);
		ticks(1);
		assertEquals("/res/blast.mp3", screen.soundPath);
	}

	@Test
	public void backReturnsToTheMenuAndTheBackCommandEndsOnTheMenu() throws Exception {
		start("No");
		play();
		keys(-7);
		assertEquals(MENU, state("currentScreen"));
		ticks(10);
		tap(w / 2, h * 30 / 100 + 1);
		tap(w - 1, h - 1);
		assertEquals(MENU, state("currentScreen"));

		// The Asha platform name makes showCanvas build a canvas with a back command; finally
		// restores the emulator name for later tests.
		System.setProperty("microedition.platform", "Nokia Asha 501");
		try {
			Method showCanvas = ApplicationMidlet.class.getDeclaredMethod("showCanvas");
			showCanvas.setAccessible(true);
			showCanvas.invoke(midlet);
		} finally {
			System.setProperty("microedition.platform", "MicroEmulator-2.0");
		}
		screen = midlet.mycanvas;
		((Timer) get(screen, "timer")).cancel();
		Command back = (Command) get(screen, "backCommand");
		set(screen, "currentScreen", GAME);
		// Back in a round returns to the menu; back on the menu ends the MIDlet.
		screen.commandAction(back, screen);
		assertEquals(MENU, state("currentScreen"));
		screen.commandAction(back, screen);
		assertTrue(ended());
	}

	@Test
	public void exitWithAdsRunsTheExitAd() throws Exception {
		start("No");
		Object startAd = get(midlet, "adManager");
		menu();
		keys(-2, -2, -2);
		screen.keyPressed(-5);
		assertTrue(ended());
		// Exit builds a new AdManager for the exit ad.
		assertNotSame(startAd, get(midlet, "adManager"));
	}

	@Test
	public void exitWithoutAdsEndsAtOnce() throws Exception {
		start("Yes");
		midlet.midpStop();
		assertTrue(ended());
		assertNull(get(midlet, "adManager"));
	}

	@Test
	public void openUrlFallsBackToTheDefaultAddress() throws Exception {
		final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();
		// Collects emulator messages that mention a URL, one per open request.
		Message.addListener((level, title, text, e) -> {
			if (text.indexOf("URL") != -1) {
				asked.add(text);
			}
		});
		start("No");
		String fallback = "http://moreapps.example/moreApp/smfa.html";
		midlet.iOpenUrl("");
		assertTrue(asked.poll(5, TimeUnit.SECONDS).endsWith(fallback));
		midlet.iOpenUrl("market://game");
		assertTrue(asked.poll(5, TimeUnit.SECONDS).endsWith(fallback));
		midlet.iOpenUrl("http://other.example/");
		assertTrue(asked.poll(5, TimeUnit.SECONDS).endsWith("http://other.example/"));
	}

	@Test
	public void preferencesKeepSavedValues() throws Exception {
		start("Yes");
		assertEquals("", Preferences.load("missing"));
		Preferences.save("key", "one");
		assertEquals("one", Preferences.load("key"));
		Preferences.save("key", "two");
		assertEquals("two", Preferences.load("key"));
	}

	@Test
	public void resizeScalesToTheSizeAndKeepsTransparency() throws Exception {
		start("Yes");
		int[] pixels = {0x00000000, 0xFFFF0000, 0x8000FF00, 0xFF0000FF};
		// Scaling 2x2 to 4x6 by nearest pixel: out[3] is x 3, y 0, giving source column 3*2/4 = 1,
		// red; out[20] is x 0, y 5, giving source row 5*2/6 = 1, green; out[23] maps to the blue
		// corner.
		Image image = ImageUtil.resize(Image.createRGBImage(pixels, 2, 2, true), 4, 6);
		assertEquals(4, image.getWidth());
		assertEquals(6, image.getHeight());
		int[] out = new int[24];
		image.getRGB(out, 0, 4, 0, 0, 4, 6);
		assertEquals(0, out[0] >>> 24);
		assertEquals(0xFFFF0000, out[3]);
		assertEquals(0x8000FF00, out[20]);
		assertEquals(0xFF0000FF, out[23]);
	}

	@Test
	public void ashaIsTheOnlyPlatformWithASoftBack() {
		System.setProperty("microedition.platform", "Nokia Asha 501");
		assertTrue(ApplicationMidlet.isNokiaAsha501());
		System.setProperty("microedition.platform", "MicroEmulator-2.0");
		assertFalse(ApplicationMidlet.isNokiaAsha501());
		// With no platform property set at all, the check is false as well.
		System.clearProperty("microedition.platform");
		assertFalse(ApplicationMidlet.isNokiaAsha501());
	}
}
