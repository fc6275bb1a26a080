/*
 * End-to-end fight tests that drive the game by key presses and wait on state numbers. They cover
 * unlocking the next opponent, a loss, winning the last level with a time bonus, losing on time,
 * and the pause menu. Pixel checks read the menu screen's painting at points that show the
 * opponents' colours. fightLoops counts FightCanvas.run frames in live thread stacks to show that
 * a new fight leaves no older loop running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class FightTest extends GameTestCase {
	@Test
	public void chooserUnlocksOnlyTheFirstOpponentAndWinningLevelOneUnlocksLevelTwo() throws Exception {
		openMenu();
		press('5');
		waitForState(20);
		// The chosen opponent's picture, the first box's portrait, and a lock on the second box
		assertEquals(OPPONENT_COLORS[0], pixel(10, 100));
		assertEquals(OPPONENT_COLORS[0], pixel(29, 206));
		assertEquals(0x808080, pixel(99, 206));
		press(-3);
		assertEquals(OPPONENT_COLORS[0], pixel(10, 100));
		// Five rights from the first box stop on the fourth and last opponent, so the cursor
		// clamps at the end, and the picture follows it onto locked boxes.
		press(-4, 5);
		assertEquals(OPPONENT_COLORS[3], pixel(10, 100));
		// A locked pick starts the highest unlocked level.
		press('5');
		waitForState(2100);
		assertEquals(1, midlet.fightCanvas.level);
		press('5');
		waitForFight();
		// Level 1's opponent attacks at strength 50, level 2's at 60.
		assertEquals(50, midlet.fightCanvas.enemyStrength);
		// Ten skill points per point of damage: one landed punch of 6 gives 60.
		punchUntil(60);
		assertTrue(midlet.fightCanvas.enemyHealth < 100);
		for (int i = 0; i < 400 && !midlet.fightCanvas.gameOver; i++) {
			press('5');
			Thread.sleep(60);
		}
		assertTrue(midlet.fightCanvas.playerWon);
		waitForState(210);
		assertEquals(1, midlet.menuScreen.unlockedLevel);
		assertEquals(2, midlet.fightCanvas.level);
		assertEquals(OPPONENT_COLORS[1], pixel(10, 100));
		int levelOneScore = midlet.fightCanvas.totalScore;
		assertTrue(levelOneScore > 0);
		fightChosenLevel();
		assertEquals(60, midlet.fightCanvas.enemyStrength);
		// The next stage keeps the game's total.
		assertEquals(levelOneScore, midlet.fightCanvas.totalScore);
	}

	@Test
	public void theOpponentFightsBackAndALossShowsGameLoseThenTheScorecard() throws Exception {
		openMenu();
		startFight();
		// With 1 health left, any landed enemy attack ends the fight as a loss.
		midlet.fightCanvas.playerHealth = 1;
		waitForState(9);
		assertTrue(midlet.fightCanvas.playerHealth <= 0);
		press('5');
		waitForState(910);
		assertEquals(0, midlet.fightCanvas.timeBonus);
		assertEquals(0, midlet.fightCanvas.totalScore);
	}

	@Test
	public void winningLevelFourShowsGameWinThenTheScorecardWithATimeBonus() throws Exception {
		openMenu();
		midlet.menuScreen.unlockedLevel = 3;
		press('5');
		waitForState(20);
		press(-4, 3);
		fightChosenLevel();
		assertEquals(4, midlet.fightCanvas.level);
		// 6 health falls to one punch, so the win scores 60 skill points plus 10 for each second
		// left.
		midlet.fightCanvas.enemyHealth = 6;
		punchUntil(60);
		waitForState(10);
		press('5');
		waitForState(910);
		FightCanvas fight = midlet.fightCanvas;
		assertTrue(fight.timeBonus > 0);
		assertEquals(fight.timeLeft * 10, fight.timeBonus);
		assertEquals(60 + fight.timeBonus, fight.levelScore);
		assertEquals(fight.levelScore, fight.totalScore);
	}

	@Test
	public void timeRunningOutBehindLoses() throws Exception {
		openMenu();
		startFight();
		midlet.fightCanvas.playerHealth = 50;
		// The clock hits 0 within 20 ticks, and 50 health against the opponent's untouched 100
		// loses.
		midlet.fightCanvas.timeLeft = 1;
		waitForState(9);
		assertEquals(false, midlet.fightCanvas.playerWon);
	}

	private int fightLoops() {
		int loops = 0;
		for (Iterator stacks = Thread.getAllStackTraces().values().iterator(); stacks.hasNext();) {
			StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
			for (int i = 0; i < stack.length; i++) {
				// Each frame of FightCanvas.run in a live stack is one running loop.
				if (stack[i].getClassName().equals("FightCanvas") && stack[i].getMethodName().equals("run")) {
					loops++;
				}
			}
		}
		return loops;
	}

	@Test
	public void pauseMenuContinuesTheSameFightOrLeavesIt() throws Exception {
		openMenu();
		startFight();
		press('#');
		waitForState(100);
		FightCanvas fight = midlet.fightCanvas;
		int enemyX = fight.enemyX;
		Thread.sleep(300);
		// 300 ms is six ticks, time for a walking opponent to move 12 pixels if the fight were
		// running.
		assertEquals(enemyX, fight.enemyX);
		// Continue
		press('5');
		waitUntil(new Condition() {
			public boolean holds() {
				// The opponent starts at 180, 60 pixels in from the right of the 240-wide screen,
				// so passing 140 shows the fight resumed.
				return midlet.fightCanvas.enemyX < 180 - 40;
			}
		});
		assertEquals(100, fight.enemyHealth);
		// New Game: the chooser, and one fight loop after the new fight starts
		press('#');
		waitForState(100);
		press(-2);
		press('5');
		waitForState(20);
		fightChosenLevel();
		Thread.sleep(200);
		assertEquals(1, fightLoops());
		// Main Menu
		press('#');
		waitForState(100);
		press(-2, 2);
		press('5');
		waitForState(2);
		// Exit, the last item, one up from the first
		startFight();
		press('#');
		waitForState(100);
		press(-1);
		press('5');
		waitUntil(new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
	}
}
