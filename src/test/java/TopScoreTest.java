import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TopScoreTest extends GameTestCase {
	// Plays a game that lands the given punches, loses it and goes from the scorecard to the menu (*)
	private void playGame(int punches) throws Exception {
		startFight();
		punchUntil(punches * 60);
		loseToScorecard();
		press('*');
		waitForState(2);
	}

	@Test
	public void finishedGamesTakeTheirPlaceOnTopScoreHighestFirstAndBackReturnsToTheMenu() throws Exception {
		openMenu();
		playGame(1);
		playGame(2);
		assertArrayEquals(new int[]{120, 60, 0, 0, 0}, copyOfListedRows());
		playGame(0);
		assertArrayEquals(new int[]{120, 60, 0, 0, 0}, copyOfListedRows());
		press(-2, 3);
		press('5');
		waitForState(23);
		press('*');
		waitForState(2);
	}

	private int[] copyOfListedRows() {
		int[] rows = new int[5];
		System.arraycopy(midlet.menuScreen.topScores, 0, rows, 0, 5);
		return rows;
	}
}
