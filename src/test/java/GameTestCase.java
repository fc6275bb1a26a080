import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game in MicroEmulator's headless runtime and plays it with the phone's keys.
public abstract class GameTestCase {
	// The placeholder opponents' colours, levels 1 to 4
	static final int[] OPPONENT_COLORS = {0x804020, 0x208040, 0x204080, 0x802060};
	Wushu_N60 midlet;

	@Before
	public void startGame() throws Exception {
		Headless.main(new String[]{"--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", "Wushu_N60.jad", "Wushu_N60"});
		midlet = (Wushu_N60) MIDletBridge.getCurrentMIDlet();
	}

	@After
	public void stopGame() {
		midlet.destroyApp(true);
	}

	// Presses a key and waits until the phone's event thread has handled it.
	void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		drainEvents();
	}

	void press(int keyCode, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	void drainEvents() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
			}
		});
	}

	// Runs the task on the phone's event thread, where the game paints, and waits for it.
	void onEventThread(final Runnable task) throws Exception {
		final Object done = new Object();
		synchronized (done) {
			midlet.display.callSerially(new Runnable() {
				public void run() {
					task.run();
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(5000);
		}
	}

	// Paints the menu screen as the phone does, into an image
	Image paintMenu() throws Exception {
		final Image image = Image.createImage(240, 320);
		onEventThread(new Runnable() {
			public void run() {
				midlet.menuScreen.paint(image.getGraphics());
			}
		});
		return image;
	}

	interface Condition {
		boolean holds();
	}

	void waitUntil(Condition condition) throws Exception {
		for (int i = 0; i < 600 && !condition.holds(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.holds());
	}

	void waitForState(final int state) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return Wushu_N60.state == state;
			}
		});
		drainEvents();
	}

	// The colour that the menu screen shows at x, y
	int pixel(int x, int y) throws Exception {
		int[] rgb = new int[1];
		paintMenu().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	// From the splash through the sound prompt (Yes) and the intro to the main menu
	void openMenu() throws Exception {
		waitForState(101);
		press('*');
		waitForState(1);
		press('5');
		waitForState(2);
	}

	// From the main menu (its first item chosen) through the chooser and the stage intro into the fight
	void startFight() throws Exception {
		press('5');
		waitForState(20);
		fightChosenLevel();
	}

	// From the chooser through the stage intro into the fight
	void fightChosenLevel() throws Exception {
		press('5');
		waitForState(2100);
		press('5');
		waitForFight();
	}

	void waitForFight() throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return midlet.fightCanvas.isShown() && midlet.fightCanvas.phase == 1;
			}
		});
	}

	// Punches (5) until the fight's skill points reach the given figure
	void punchUntil(int skillPoints) throws Exception {
		for (int i = 0; i < 400 && midlet.fightCanvas.skillPoints < skillPoints; i++) {
			press('5');
			Thread.sleep(60);
		}
		assertEquals(skillPoints, midlet.fightCanvas.skillPoints);
	}

	// Ends the fight as a loss (no health left), then goes from GAME LOSE to the scorecard (5)
	void loseToScorecard() throws Exception {
		midlet.fightCanvas.playerHealth = 0;
		waitForState(9);
		press('5');
		waitForState(910);
	}
}
