/*
 * Runs the whole game on one full-screen Canvas, where the code in currentScreen picks what paint
 * draws and how keys and taps are read: splash (0), menu, game, game over, help, about and a
 * banner page (1000). An AnimationTask is scheduled every 50 ms, and paint itself advances state:
 * the time bar shrinks, the blast animates, and an empty bar switches to game over. In play, three
 * tree indices (bottom, middle, top) shift down on each chop and a random index fills the top;
 * chopping on the side matching the bottom tree ends the round. Taps often reuse keyPressed with
 * key codes, and both input paths mostly end by forwarding to the AdBanner, which also paints over
 * every screen.
 */
package src;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import smapps.AdBanner;
import smapps.BannerListener;
import unnamed.ImageUtil;

public final class GameScreen extends Canvas 
		implements
			CommandListener, BannerListener {

	private AdBanner adBanner;

	private Image splashImage, frameImage, menuBackground, menuImage,
			gameBackground, blastImage, soundImage, man1Image,
			man2Image, helpImage1, backImage, playImage, pauseImage,
			gameOverImage, disclaimerImage, helpImage;

	Image platformImage;

	Image[] treeImages;

	private Random random = new Random();

	private int currentScreen;

	int screenWidth, screenHeight;

	/**
	 * gameScreen, helpScreen and aboutScreen equal the menu rows' y positions in percent of height
	 * (13, 30, 47), the same numbers selectedOption uses; 64 is the exit row.
	 */
	private int menuScreen = 1, gameScreen = 13, gameOverScreen = 3,
			helpScreen = 30, aboutScreen = 47;

	private ApplicationMidlet midlet;

	static boolean leftTreeShown;

	private Timer timer;

	/**
	 * Full-height images are drawn at scrollY minus their height, so they slide down from above;
	 * on a 320 px screen they sit fully in view once scrollY reaches 320, and most input waits for
	 * that.
	 */
	int scrollY, menuX;

	/**
	 * Holds the y of the highlighted menu row in percent of screen height, stepping by 17 between
	 * 13 and 64.
	 */
	private int selectedOption;

	/**
	 * True from a new round until the first chop: the hint image shows and the bar does not
	 * shrink.
	 */
	private boolean waitingForChoice = true;

	private int treeTypeBottom, treeTypeMiddle, treeTypeTop;

	int leftTreeX, rightTreeX, leftTreeY, rightTreeY;

	/**
	 * leftSide and rightSide are the two values selectedSide is set to; its starting 0 is drawn as
	 * the right side.
	 */
	private int blastFrame, blastTick, selectedSide,
			leftSide = 100, rightSide = 200;

	private Sprite currentMan;

	static  boolean gamePaused;

	/** blastSoundDue stays true until the blast sound has started for the current game over. */
	boolean blastSoundDue = true, rightTreeShown;

	/**
	 * Set to 1 on every chop; paint turns that into treeMatched.
	 */
	int manFrame;

	private Command backCommand;

	private int bannerScreen = 1000;

	private SoundPlayer soundPlayer;

	private Sprite man1Sprite, man2Sprite, blastSprite, soundIconSprite;

	/**
	 * Also the sound icon's frame index: 1 shows sound off, 0 shows it on, and sound starts off.
	 */
	private int soundOff = 1;

	private int timerTicks;

	/**
	 * Set by paint once a chop frame has been drawn; both game-over checks require it and clear
	 * it.
	 */
	private boolean treeMatched;

	private int pendingScreen;

	/**
	 * barWidth is the time bar's length in percent of screen width: 66 is full, each chop adds one
	 * up to 66, and paint ends the round at 0.
	 */
	private int barWidth = 66, menuRowHeight;

	private boolean soundAvailable = true;

	String soundPath = "";

	public GameScreen(ApplicationMidlet midlet) {
		this.setFullScreenMode(true);
		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Trees are drawn at 23 percent of the width, so a 240 px screen gives x 55.
		leftTreeX = rightTreeX = screenWidth * 23 / 100;
		// Rows begin at 13 percent and are 11 percent tall, so a 320 px high screen makes the
		// start row 41 to 76 px.
		menuRowHeight = screenHeight * 11 / 100;
		adBanner = AdBanner.create(midlet, screenWidth, screenHeight, this,
				this, ApplicationMidlet.adsMode);

		treeImages = new Image[3];
		// A failed load is only printed, and every image after the failing one stays null.
		try {

			loadImages();
		} catch (Exception e) {
			System.out.println(e);
		}
		// The start row is highlighted first.
		selectedOption = 13;
		// On the matched platform a BACK Command takes the place of the drawn back button.
		if (ApplicationMidlet.isNokiaAsha501()) {
			backCommand = new Command("BACK", Command.BACK, 1);
			this.addCommand(backCommand);
			this.setCommandListener(this);
		}

		soundPlayer = new SoundPlayer(midlet);

		if (timer == null) {
			timer = new Timer();
		}
		// The task gets this canvas and runs on the Timer's own thread from now on, every 50 ms.
		AnimationTask task = new AnimationTask(this);
		timer.schedule(task, 0, 50);
	}

	private void loadImages() throws IOException {

		splashImage = ImageUtil.resize(Image.createImage("/res/splash.png"),
				screenWidth, screenHeight);
		menuBackground = ImageUtil.resize(Image.createImage("/res/menu_bg.png"),
				screenWidth, screenHeight);
		menuImage = ImageUtil.resize(Image.createImage("/res/menu.png"), screenWidth,
				screenHeight);
		helpImage = ImageUtil.resize(Image.createImage("/res/help.png"),
				screenWidth, screenHeight);
		disclaimerImage = ImageUtil.resize(
				Image.createImage("/res/disclaimer.png"), screenWidth,
				screenHeight);
		gameOverImage = ImageUtil.resize(Image.createImage("/res/gameOver.png"),
				screenWidth, screenHeight);

		frameImage = Image.createImage("/res/frame.png");
		// Screens under 240 px wide halve the highlight frame's width; its height is 15 percent of
		// the screen in both cases.
		if (screenWidth < 240) {
			frameImage = ImageUtil.resize(frameImage,
					frameImage.getWidth() * 50 / 100, screenHeight * 15 / 100);
		} else {
			frameImage = ImageUtil.resize(frameImage,
					frameImage.getWidth(), screenHeight * 15 / 100);
		}

		backImage = ImageUtil.resize(Image.createImage("/res/back.png"),
				screenWidth * 25 / 100, screenHeight * 7 / 100);
		playImage = ImageUtil
				.resize(Image.createImage("/res/play.png"), screenWidth * 25 / 100,
						screenHeight * 7 / 100);
		pauseImage = ImageUtil
				.resize(Image.createImage("/res/pause.png"), screenWidth * 25 / 100,
						screenHeight * 7 / 100);
		gameBackground = ImageUtil.resize(Image.createImage("/res/bg.png"),
				screenWidth, screenHeight);
		platformImage = ImageUtil.resize(
				Image.createImage("/res/platform.png"), screenWidth,
				screenHeight * 29 / 100);

		helpImage1 = ImageUtil.resize(Image.createImage("/res/help1.png"),
				screenWidth, screenHeight * 29 / 100);

		soundImage = Image.createImage("/res/sound.png");
		// Sheet of two equal frames: frame 0 and 1 map directly to soundOff.
		soundImage = ImageUtil.resize(soundImage,
				soundImage.getWidth() * 50 / 100 * 2, screenHeight * 12 / 100);
		// The width * 50 / 100 * 2 step makes the width even, so two equal frames fit, as Sprite
		// needs: 101 px becomes 100, two frames of 50.
		soundIconSprite = new Sprite(soundImage, soundImage.getWidth() / 2,
				soundImage.getHeight());

		for (int i = 0; i < treeImages.length; i++) {
			treeImages[i] = ImageUtil.resize(Image.createImage("/res/tree" + (i + 1)
					+ ".png"), screenWidth * 60 / 100, screenHeight * 25 / 100);
		}

		blastImage = Image.createImage("/res/blast.png");
		// Rounding to a multiple of 4 gives four equal blast frames: 203 px becomes 200, frames of
		// 50.
		blastImage = ImageUtil
				.resize(blastImage, blastImage.getWidth() * 25 / 100 * 4,
						screenHeight * 15 / 100);
		blastSprite = new Sprite(blastImage, blastImage.getWidth() / 4,
				blastImage.getHeight());

		man1Image = Image.createImage("/res/man1.png");
		// Two man frames at 70 percent of the original width, rounded to an even number: 101 px
		// gives 70, frames of 35.
		man1Image = ImageUtil.resize(man1Image,
				man1Image.getWidth() * 35 / 100 * 2, screenHeight * 25 / 100);
		man1Sprite = new Sprite(man1Image, man1Image.getWidth() / 2,
				man1Image.getHeight());

		man2Image = Image.createImage("/res/man2.png");
		man2Image = ImageUtil.resize(man2Image,
				man2Image.getWidth() * 35 / 100 * 2, screenHeight * 25 / 100);
		man2Sprite = new Sprite(man2Image, man2Image.getWidth() / 2,
				man2Image.getHeight());

		// The shown-tree y is the bottom stack slot, right above the platform.
		leftTreeY = rightTreeY = (screenHeight - platformImage.getHeight())
				- treeImages[0].getHeight();

	}

	protected final void paint(Graphics g) {
		System.out.println("per : " + barWidth);
		// A bar that reached 0 in the previous paint switches to game over here and refills for
		// the next round.
		if (barWidth == 0) {
			scrollY = 0;
			currentScreen = gameOverScreen;
			barWidth = 66;
			repaint();
		}

		if (currentScreen == 0) {
			g.drawImage(splashImage, 0, scrollY - splashImage.getHeight(),
					0);
		} else if (currentScreen == menuScreen) {
			g.drawImage(menuBackground, 0, 0, 0);
			g.drawImage(menuImage, 0, scrollY - splashImage.getHeight(),
					0);
			// The highlight frame appears only once the menu has slid to within 40 px of the
			// bottom.
			if (scrollY >= screenHeight - 40) {
				if (screenWidth < 240) {
					g.drawImage(frameImage, menuX - 100, screenHeight
							* selectedOption / 100,
							0);
				} else {
					g.drawImage(frameImage, menuX
							- (screenWidth * 41 / 100), screenHeight
							* selectedOption / 100, 0);
				}
			}
		} else if (currentScreen == gameScreen) {
			// Rearmed on every game frame, so the next game over plays the blast once.
			blastSoundDue = true;
			g.drawImage(gameBackground, 0, 0, 0);
			g.drawImage(platformImage, 0,
					screenHeight - platformImage.getHeight(), 0);

			if (waitingForChoice) {
				g.drawImage(helpImage1, 0, screenHeight
						- platformImage.getHeight(), 0);
			}

			soundIconSprite.setRefPixelPosition(screenWidth * 3 / 100,
					screenHeight * 15 / 100);
			soundIconSprite.setFrame(soundOff);
			soundIconSprite.paint(g);

			// Man 1 stands on the left, closer to the edge under 240 px wide; any other
			// selectedSide, including the initial 0, draws man 2 on the right.
			if (selectedSide == leftSide) {
				int manPosX;
				if (screenWidth < 240) {
					manPosX = screenWidth * 5 / 100;
				} else {
					manPosX = screenWidth * 20 / 100;
				}
				currentMan = man1Sprite;
				currentMan.setRefPixelPosition(manPosX, screenHeight
						- platformImage.getHeight() - man1Image.getHeight());
				currentMan.setFrame(manFrame);
				currentMan.paint(g);

			} else {
				currentMan = man2Sprite;

				currentMan.setRefPixelPosition(screenWidth * 65 / 100,
						screenHeight - platformImage.getHeight()
								- man1Image.getHeight());
				currentMan.setFrame(manFrame);
				currentMan.paint(g);
			}

			// A drawn chop frame arms the bottom-tree check used by both input handlers.
			if (manFrame == 1) {
				treeMatched = true;
			}

			// Shown trees use image 0 at the bottom slot and are drawn before the stack, which
			// paints over them.
			if (leftTreeShown) {
				g.drawImage(treeImages[0], leftTreeX, leftTreeY, 0);
			}

			if (rightTreeShown) {
				g.drawImage(treeImages[0], rightTreeX, rightTreeY,
						0);
			}

			// The three slots sit one tree height apart above the platform, and each slot's index
			// picks one of the three tree images.
			g.drawImage(treeImages[treeTypeBottom], screenWidth * 23 / 100,
					(screenHeight - platformImage.getHeight())
							- treeImages[0].getHeight(), 0);

			g.drawImage(treeImages[treeTypeMiddle], screenWidth * 23 / 100,
					(screenHeight - platformImage.getHeight()) - 2 * treeImages[0].getHeight(),
					0);

			g.drawImage(treeImages[treeTypeTop], screenWidth * 23 / 100,
					(screenHeight - platformImage.getHeight()) - 3 * treeImages[0].getHeight(), 0);

			// Bar shrinks one percent every seventh frame (about 350 ms at 50 ms) once play has
			// started, and stands still while paused.
			if (timerTicks > 5 && !waitingForChoice && !gamePaused) {
				barWidth--;
				timerTicks = 0;
			} else if (!gamePaused) {
				timerTicks++;
			}
			// The red fill is scaled from barWidth inside a black outline of the full 66 percent:
			// barWidth 33 on a 240 px screen fills 79 px of a 158 px frame.
			g.setColor(0xff0000);
			g.fillRect(16 * screenWidth / 100, screenHeight * 13 / 100,
					barWidth * screenWidth / 100, 2 * screenHeight / 100);
			g.setColor(0);
			g.drawRect(16 * screenWidth / 100, screenHeight * 13 / 100,
					66 * screenWidth / 100, 2 * screenHeight / 100);

			// The bottom-left icon shows what a tap there will do: play while paused, pause
			// otherwise.
			if (gamePaused) {
				g.drawImage(playImage, 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
			} else {
				g.drawImage(pauseImage, 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
			}

			if (!ApplicationMidlet.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM	| Graphics.RIGHT);
			}
		}

		else if (currentScreen == gameOverScreen) {
			// With sound on, the blast sound starts once per game over.
			if (soundOff == 0 && blastSoundDue) {
				blastSoundDue = false;
				playSound(2);
			}

			g.drawImage(gameBackground, 0, 0, 0);
			g.drawImage(platformImage, 0,
					screenHeight - platformImage.getHeight(), 0);

			// The blast moves to the next of its four frames every sixth paint, wrapping from 3 to
			// 0.
			if (blastTick == 5) {
				if (blastFrame < 3) {
					blastFrame++;
				} else {
					blastFrame = 0;
				}

				blastTick = 0;
			} else {
				blastTick++;
			}
			soundIconSprite.setRefPixelPosition(screenWidth * 3 / 100,
					screenHeight * 15 / 100);
			soundIconSprite.setFrame(soundOff);
			soundIconSprite.paint(g);

			// The blast is drawn where the man stood, on the chosen side.
			if (selectedSide == leftSide) {
				blastSprite.setRefPixelPosition(screenWidth * 20 / 100,
						screenHeight - platformImage.getHeight()
								- blastImage.getHeight());
				blastSprite.setFrame(blastFrame);
				blastSprite.paint(g);

			} else {
				blastSprite.setRefPixelPosition(screenWidth * 65 / 100,
						screenHeight - platformImage.getHeight()
								- blastImage.getHeight());
				blastSprite.setFrame(blastFrame);
				blastSprite.paint(g);
			}

			g.drawImage(treeImages[treeTypeBottom], screenWidth * 23 / 100,
					(screenHeight - platformImage.getHeight())
							- treeImages[0].getHeight(), 0);

			g.drawImage(treeImages[treeTypeMiddle], screenWidth * 23 / 100,
					(screenHeight - platformImage.getHeight())
							- 2 * treeImages[0].getHeight(), 0);

			g.drawImage(treeImages[treeTypeTop], screenWidth * 23 / 100,
					(screenHeight - platformImage.getHeight())
							- 3 * treeImages[0].getHeight(), 0);

			// The game-over panel slides down like the other full-screen images.
			g.drawImage(gameOverImage, 0, scrollY - splashImage.getHeight(),
					0);
			if (!ApplicationMidlet.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else if (currentScreen == helpScreen) {
			g.drawImage(menuBackground, 0, 0, 0);
			g.drawImage(helpImage, 0, scrollY - splashImage.getHeight(),
					0);

			if ((!ApplicationMidlet.isNokiaAsha501())) {
				if (scrollY >= screenHeight - 40) {
					g.drawImage(backImage, screenWidth, screenHeight,
							Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		} else if (currentScreen == aboutScreen) {
			g.drawImage(menuBackground, 0, 0, 0);
			g.drawImage(disclaimerImage, 0, scrollY - splashImage.getHeight(),
					0);
			if ((!ApplicationMidlet.isNokiaAsha501())) {
				if (scrollY >= screenHeight - 40) {
					g.drawImage(backImage, screenWidth, screenHeight,
							Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		}

		// full-screen banner page; once it is done the pending screen is shown
		if (currentScreen == bannerScreen) {
			adBanner.setBackgroundColor(0xFF009DF4);
			adBanner.setActive(true);

			if (!adBanner.paintPage(g)) {
				applyPendingScreen();
			}
		} else {
			// On every other screen the banner is inactive and is painted last, at the top-left,
			// over the screen.
			adBanner.setBackgroundColor(0x0FF2FAFD);
			adBanner.setActive(false);

			adBanner.paintBanner(g, 0, 0);
		}
	}

	protected final void pointerPressed(int x, int y) {
		// Outside splash and menu, a tap in the bottom-right back area refills the bar and acts as
		// key -7; the code below then sees the menu with scrollY 0, so it does nothing more.
		if (!ApplicationMidlet.isNokiaAsha501()) {

			if (currentScreen != 0 && currentScreen != menuScreen) {
				if (x > (screenWidth - backImage.getWidth())) {
					if (y > (screenHeight - backImage.getHeight())) {
						barWidth = 66;
						this.keyPressed(-7);
					}

				}
			}
		}

		// A tap on the fully shown splash acts as select.
		if (scrollY >= screenHeight && currentScreen == 0) {
			this.keyPressed(-5);
		} else {
			if (currentScreen != gameOverScreen && currentScreen != menuScreen) {
				if (currentScreen == gameScreen) {
					// The hit box spans the full sheet width, both icon frames, not just the
					// visible one.
					if (x > (screenWidth * 3 / 100)
							&& x < (screenWidth * 3 / 100)
									+ soundImage.getWidth()
							&& y > (screenHeight * 15 / 100)
							&& y < (screenHeight * 15 / 100)
									+ soundImage.getHeight()) {
						this.keyPressed(KEY_POUND);
					} else {

						// Any other game tap refills one percent and ends the waiting state.
						if (barWidth < 66 && gamePaused == false) {
							barWidth++;
						}

						waitingForChoice = false;
						// The bottom-left pause button toggles pause; pausing returns before the
						// banner sees the tap.
						if (x < pauseImage.getWidth()
								&& y > (screenHeight - pauseImage.getHeight())) {
							if (gamePaused == false) {
								gamePaused = true;
								repaint();
								return;
							} else {
								gamePaused = false;
							}
						} else {

							if (gamePaused == false) {
								// The left half above the button row chooses left; everything
								// else, including the right half of that row, chooses right.
								if (x < screenWidth / 2
										&& y < screenHeight
												- pauseImage.getHeight()) {
									selectedSide = leftSide;
									leftTreeShown = true;
								} else {
									selectedSide = rightSide;
									rightTreeShown = true;
								}

								// The round ends when the bottom index is 1 and the chop is on the
								// left, or 2 and on the right, once a chop frame has been drawn;
								// index 0 never ends it, and each new round starts with 0 at the
								// bottom.
								if ((treeTypeBottom == 1 && selectedSide == leftSide)
										|| (treeTypeBottom == 2 && selectedSide == rightSide)) {
									if (treeMatched) {
										treeMatched = false;
										scrollY = 0;
										blastFrame = 0;
										currentScreen = gameOverScreen;
										return;
									}
								}

								manFrame = 1;

								// After a chop that does not end the round, the stack drops one
								// slot and the top gets a random index from 0 to 2.
								treeTypeBottom = treeTypeMiddle;
								treeTypeMiddle = treeTypeTop;
								treeTypeTop = random.nextInt(3);
							}
						}
					}
				}

			} else {
				// Menu and game over accept taps only after the slide-in is complete.
				if (scrollY >= screenHeight) {
					barWidth = 66;
					// Any tap on game over, or one on the start row, starts a new round at once,
					// without the banner page that the key path shows; music restarts only when
					// sound is on.
					if (currentScreen == gameOverScreen
							|| (y > (screenHeight * 13 / 100) && y < (screenHeight * 13 / 100)
									+ menuRowHeight)) {
						playSound(-1);
						if (soundOff == 0) {
							playSound(1);
						}
						treeTypeBottom = 0;
						treeTypeMiddle = random.nextInt(3);
						treeTypeTop = random.nextInt(3);
						waitingForChoice = true;
						currentScreen = gameScreen;
					} else {
						if (y > (screenHeight * 30 / 100) && y < (screenHeight * 30 / 100)
								+ menuRowHeight) {
							scrollY = 0;
							selectedOption = 30;
							currentScreen = helpScreen;
						} else if (y > (screenHeight * 47 / 100) && y < (screenHeight * 47 / 100)
								+ menuRowHeight) {
							scrollY = 0;
							selectedOption = 47;
							currentScreen = aboutScreen;
						} else if (!ApplicationMidlet.isNokiaAsha501()) {
							if (y > (screenHeight * 64 / 100)
									&& y < (screenHeight * 64 / 100) + menuRowHeight) {
								selectedOption = 64;
								midlet.midpStop();
							}
						}
					}
				}
			}
		}
		adBanner.pointerPressed(x, y);
		repaint();
	}

	protected final void keyPressed(int keyCode) {

		// -7, -6, -5 and -1 to -4 are the common soft key, select and arrow codes.
		if (keyCode == KEY_POUND) {
			// Sound toggles only during play; turning it on restarts the music.
			if (currentScreen == gameScreen) {
				if (soundOff == 0) {
					playSound(-1);
					soundOff = 1;
				} else {
					playSound(1);
					soundOff = 0;
				}
			}
		} else if (keyCode == -7) {
			// Going back to the menu also unpauses, so a round never begins paused.
			if (gamePaused == true) {
				gamePaused = false;
			}
			scrollY = 0;
			currentScreen = menuScreen;
		} else if (keyCode == -6) {
			// Pausing returns before the banner gets the key.
			if (gamePaused == false) {
				gamePaused = true;
				repaint();
				return;
			} else {
				gamePaused = false;
			}

		} else if (keyCode == -2) {
			// Down moves 13 to 30 to 47 to 64; past 64, or on any screen other than the menu, it
			// calls setNavigation(false, true) on the banner instead.
			adBanner.setNavigation(false, false);
			if (currentScreen == menuScreen) {
				if (selectedOption < 48) {
					selectedOption += 17;
				} else {
					adBanner.setNavigation(false, true);
				}
			} else {
				adBanner.setNavigation(false, true);
			}
		} else if (keyCode == -1) {
			adBanner.setNavigation(false, false);
			if (currentScreen == menuScreen) {
				// Up mirrors down, 64 to 47 to 30 to 13, and above 13 the banner gets
				// setNavigation(true, false).
				if (selectedOption > 29) {
					selectedOption -= 17;
				} else {
					adBanner.setNavigation(true, false);
				}
			} else {
				adBanner.setNavigation(true, false);
			}
		} else if (keyCode == -5) {
			if (scrollY >= screenHeight && currentScreen == 0) {
				scrollY = 0;
				currentScreen = menuScreen;
			} else {
				if (currentScreen != gameOverScreen && currentScreen != menuScreen) {
					if (currentScreen == gameScreen) {
					
						// Unlike the tap path, the key path checks the bottom tree before this
						// chop is applied, uses the side already picked with -3 or -4, and cannot
						// end a paused round.
						if ((treeTypeBottom == 1 && selectedSide == leftSide)
								|| (treeTypeBottom == 2 && selectedSide == rightSide)) {
							if (treeMatched && gamePaused == false) {
								treeMatched = false;
								scrollY = 0;
								blastFrame = 0;
								currentScreen = gameOverScreen;
								return;
							}
						}

						if (barWidth < 66 && gamePaused == false) {
							barWidth++;
						}

						waitingForChoice = false;
						if (gamePaused == false) {
							if (selectedSide == leftSide) {
								leftTreeShown = true;
							} else if (selectedSide == rightSide) {
								rightTreeShown = true;
							}

							manFrame = 1;

							// The chop moves the stack down one slot and gives the top a new
							// random index.
							treeTypeBottom = treeTypeMiddle;
							treeTypeMiddle = treeTypeTop;
							treeTypeTop = random.nextInt(3);
						}
					}
				} else {
					if (scrollY >= screenHeight) {
						barWidth = 66;
						// Key selection goes through the banner page (bannerScreen) and sets
						// pendingScreen for applyPendingScreen.
						if (currentScreen == gameOverScreen || selectedOption == 13) {
							playSound(-1);
							if (soundOff == 0) {
								playSound(1);
							}
							treeTypeBottom = 0;
							treeTypeMiddle = random.nextInt(3);
							treeTypeTop = random.nextInt(3);
							waitingForChoice = true;
							pendingScreen = 1;
							currentScreen = bannerScreen;
						} else {
							if (selectedOption == 30) {
								scrollY = 0;
								pendingScreen = 2;
								currentScreen = bannerScreen;
							} else if (selectedOption == 47) {
								scrollY = 0;
								pendingScreen = 3;
								currentScreen = bannerScreen;
							} else if (selectedOption == 64) {
								// The exit row asks the MIDlet to stop, which may go through its
								// exit ad.
								midlet.midpStop();
							}
						}
					}
				}
			}
		} else if (keyCode == -3) {
			adBanner.setNavigation(false, false);
			if (gamePaused == false) {
				// Left and right only pick the side; the chop itself happens on select (-5).
				selectedSide = leftSide;
			}
		} else if (keyCode == -4) {
			adBanner.setNavigation(false, false);
			if (gamePaused == false) {
				selectedSide = rightSide;
			}
		}

		// Every key that does not return early also reaches the banner.
		adBanner.keyPressed(keyCode);

		repaint();
	}

	/**
	 * Maps pendingScreen 1, 2, 3 to game, help and about; -1 marks it used.
	 */
	public final void applyPendingScreen() {
		if (pendingScreen == 1) {
			currentScreen = gameScreen;
		} else if (pendingScreen == 2) {
			currentScreen = helpScreen;
		} else if (pendingScreen == 3) {
			currentScreen = aboutScreen;
		}

		pendingScreen = -1;

		repaint();
	}

	public final void commandAction(Command c, Displayable d) {
		// backCommand is the only Command added: on the menu it exits, and elsewhere it acts like
		// key -7.
		if (c == backCommand) {
			if (currentScreen == menuScreen) {
				midlet.midpStop();
			} else {
				this.keyPressed(-7);
			}
		}
	}

	/**
	 * Lets other objects request a repaint of this canvas.
	 */
	public final void refresh() {
		repaint();
	}
/**
 * Type -1 stops the current player; type 1 plays the MIDI music and type 2 the blast MP3, each
 * stopping any current player first and then starting a helper thread. soundPath is set before the
 * thread starts because SoundStarter reads it from this field.
 */
private void playSound(int sndType){
	System.out.println("process in soundmgr");
	if(soundAvailable){
		
		if(sndType == -1){//stop
			if(soundPlayer.player != null){
				SoundPlayer.stopPlayer(soundPlayer.player);
			}
		}
		else if(sndType == 1){
			if(soundPlayer.player != null){
				SoundPlayer.stopPlayer(soundPlayer.player);
			}
			soundPath = "/res/sound.mid";
			soundPlayer.play(soundPath,1);
			Thread soundThread=new Thread(new SoundStarter(this));
			soundThread.start();
		}
		else if(sndType ==2){
			if(soundPlayer.player != null){
				SoundPlayer.stopPlayer(soundPlayer.player);
			}
			soundPath = "/res/blast.mp3";
			soundPlayer.play(soundPath,2);
			Thread soundThread=new Thread(new BlastSoundStarter(this));
			soundThread.start();
		}
	}
}

	/**
	 * Static accessor so SoundStarter, in the same package, can reach the private soundPlayer.
	 */
	static SoundPlayer getSoundPlayer(GameScreen canvas) {
		return canvas.soundPlayer;
	}
}
