/*
 * Owns the display, the screens, the two fonts and the three MIDI players that the rest of the
 * game reaches through it, plus the static state number that drives screen flow. startApp builds
 * everything once, measures the screen on the full-screen fight canvas and sets every volume to
 * volume * 20. It then starts a thread that repaints the menu screen every 80 ms until destroyApp
 * stops it, ends the fight loop and closes the players.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class Wushu_N60 extends MIDlet implements Runnable {
	static int state;
	Display display;
	GameScreen menuScreen;
	FightCanvas fightCanvas;
	NameEntry nameEntry;
	ScorecardScreen scorecardScreen;
	int screenWidth;
	int screenHeight;
	GameFont smallFont;
	GameFont largeFont;
	int soundOff;
	int volume = 3;
	Player musicPlayer;
	Player hitPlayer;
	Player endPlayer;
	VolumeControl musicVolumeControl;
	VolumeControl hitVolumeControl;
	VolumeControl endVolumeControl;
	private volatile boolean looping;

	protected final void startApp() {
		// startApp runs again after pauseApp; everything is created on the first start only.
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		smallFont = new GameFont(Font.SIZE_SMALL, 0xFFFFFF);
		largeFont = new GameFont(Font.SIZE_LARGE, 0xFFCC00);
		fightCanvas = new FightCanvas(this);
		fightCanvas.setFullScreenMode(true);
		// The size is read after full-screen mode is set, so it covers the whole display; the
		// other screens draw with these figures.
		screenWidth = fightCanvas.getWidth();
		screenHeight = fightCanvas.getHeight();
		menuScreen = new GameScreen(this);
		menuScreen.setFullScreenMode(true);
		nameEntry = new NameEntry(this);
		scorecardScreen = new ScorecardScreen(this);
		scorecardScreen.setFullScreenMode(true);
		try {
			musicPlayer = createPlayer("/music.mid");
			// A loop count of -1 repeats the music without end.
			musicPlayer.setLoopCount(-1);
			hitPlayer = createPlayer("/hit.mid");
			endPlayer = createPlayer("/end.mid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		musicVolumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
		hitVolumeControl = (VolumeControl) hitPlayer.getControl("VolumeControl");
		endVolumeControl = (VolumeControl) endPlayer.getControl("VolumeControl");
		// The menu keeps volume within 0 to 5, so levels run 0 to 100 in steps of 20; the default
		// 3 gives 60.
		musicVolumeControl.setLevel(volume * 20);
		hitVolumeControl.setLevel(volume * 20);
		endVolumeControl.setLevel(volume * 20);
		state = 0;
		display.setCurrent(menuScreen);
		looping = true;
		new Thread(this).start();
	}

	private Player createPlayer(String name) throws Exception {
		Player player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
		// Realizing and prefetching up front lets a later start() play without a loading delay.
		player.realize();
		player.prefetch();
		return player;
	}

	// Repaints the menu screen steadily: its splash, loading and hand-over states move on when painted.
	public final void run() {
		while (looping) {
			menuScreen.repaint();
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		looping = false;
		if (fightCanvas != null) {
			fightCanvas.running = false;
		}
		closePlayer(musicPlayer);
		closePlayer(hitPlayer);
		closePlayer(endPlayer);
	}

	private static void closePlayer(Player player) {
		try {
			player.close();
		} catch (Exception e) {
		}
	}
}
