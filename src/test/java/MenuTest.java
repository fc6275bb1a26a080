/*
 * Menu tests driven by key presses: the sound prompt, wrapping of the item cursor, Exit, the sound
 * and volume item, the two instruction pages and the About title. RecordedVolume takes the place
 * of the MIDlet's three volume controls so that the levels the menu sets can be read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameTestCase {
	@Test
	public void soundPromptNoTurnsSoundOffUntilTheSoundItemTurnsItOn() throws Exception {
		waitForState(101);
		// # answers No at the sound prompt, where openMenu's * answers Yes.
		press('#');
		waitForState(1);
		assertEquals(1, midlet.soundOff);
		press('5');
		waitForState(2);
		// The third item is the sound item; selecting it toggles soundOff.
		press(-2, 2);
		press('5');
		assertEquals(0, midlet.soundOff);
	}

	@Test
	public void downWrapsFromTheLastItemToStartGame() throws Exception {
		openMenu();
		assertEquals(0, midlet.soundOff);
		// Seven downs from Start Game wrap back to it, matching the seven items with Exit last.
		press(-2, 7);
		press('5');
		waitForState(20);
	}

	@Test
	public void upFromTheFirstItemWrapsToExitWhichEndsTheMidlet() throws Exception {
		openMenu();
		press(-1);
		press('5');
		waitUntil(new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	/**
	 * Keeps the last level set, so the menu's volume writes can be checked without sound output.
	 */
	static final class RecordedVolume implements VolumeControl {
		int level = -1;

		public int setLevel(int level) {
			this.level = level;
			return level;
		}

		public int getLevel() {
			return level;
		}

		public void setMute(boolean mute) {
		}

		public boolean isMuted() {
			return false;
		}
	}

	@Test
	public void soundItemTogglesSoundAndSetsAllThreeVolumesWithinZeroToFive() throws Exception {
		openMenu();
		RecordedVolume[] controls = {new RecordedVolume(), new RecordedVolume(), new RecordedVolume()};
		midlet.musicVolumeControl = controls[0];
		midlet.hitVolumeControl = controls[1];
		midlet.endVolumeControl = controls[2];
		press(-2, 2);
		press('5');
		assertEquals(1, midlet.soundOff);
		int volume = midlet.volume;
		press(-4);
		// With sound off, right leaves the volume unchanged.
		assertEquals(volume, midlet.volume);
		press('5');
		assertEquals(0, midlet.soundOff);
		// Seven presses each way overshoot the range, showing that volume clamps at 5 and at 0 and
		// that each control gets volume * 20.
		press(-4, 7);
		assertVolume(5, controls);
		press(-3, 7);
		assertVolume(0, controls);
	}

	private void assertVolume(int volume, RecordedVolume[] controls) {
		assertEquals(volume, midlet.volume);
		for (int i = 0; i < 3; i++) {
			assertEquals(volume * 20, controls[i].level);
		}
	}

	@Test
	public void instructionsHaveTwoPagesAndBackReturnsToTheMenu() throws Exception {
		openMenu();
		press(-2);
		press('5');
		waitForState(21);
		// The pages are told apart by the centre colour; two rights land on the second page and
		// two lefts back on the first, so paging stops at both ends.
		assertEquals(0x305030, pixel(120, 160));
		press(-4, 2);
		assertEquals(0x303050, pixel(120, 160));
		press(-3, 2);
		assertEquals(0x305030, pixel(120, 160));
		press('*');
		waitForState(2);
	}

	@Test
	public void aboutShowsItsOwnTitle() throws Exception {
		openMenu();
		press(-2, 5);
		press('5');
		waitForState(25);
		Image screen = paintMenu();
		Image title = Image.createImage(240, 320);
		title.getGraphics().drawImage(midlet.menuScreen.menuBackground, 120, 0, 17);
		midlet.smallFont.drawString(title.getGraphics(), "About Nimbus Games", 120, midlet.menuScreen.menuTop, 17);
		int[] shown = new int[240 * 20];
		int[] expected = new int[240 * 20];
		// Compares a 20-pixel band at menuTop with the background and the title drawn alone.
		screen.getRGB(shown, 0, 240, 0, midlet.menuScreen.menuTop, 240, 20);
		title.getRGB(expected, 0, 240, 0, midlet.menuScreen.menuTop, 240, 20);
		assertTrue(java.util.Arrays.equals(expected, shown));
		press('*');
		waitForState(2);
	}
}
