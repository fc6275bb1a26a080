/*
 * Tests the global scorecard against a local HTTP score server run as a separate Java process and
 * read directly with the standard URL classes. One test sees the failure message with no server,
 * then posts a score itself and finds it listed. The other loses a fight and enters a name. It
 * then checks that the score reached the server, the scorecard and the top score table, and that
 * the name box was cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

// Runs against the score server's stand-in, stubs/ScoreServer.java, on the port that Wushu_N60.jad names.
public class ScorecardTest extends GameTestCase {
	private static final String SERVER = "http://localhost:8090/scores";
	private Process server;

	private void startServer() throws Exception {
		server = new ProcessBuilder("java", "stubs" + File.separator + "ScoreServer.java").inheritIO().start();
		// Polls up to 100 times, 100 ms apart, until a GET succeeds, so the tests go on only once
		// the server listens.
		for (int i = 0; i < 100 && !serverAnswers(); i++) {
			Thread.sleep(100);
		}
	}

	private boolean serverAnswers() {
		try {
			return serverList() != null;
		} catch (Exception e) {
			return false;
		}
	}

	private String serverList() throws Exception {
		InputStream in = new URL(SERVER).openStream();
		byte[] body = new byte[4096];
		int length = 0;
		// Reads until the end of the stream, up to 4096 bytes.
		for (int n; (n = in.read(body, length, body.length - length)) > 0;) {
			length += n;
		}
		in.close();
		return new String(body, 0, length, "UTF-8");
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	private void openGlobalScorecard() throws Exception {
		press('5');
		waitForState(24);
		// From state 24, * brings up the scorecard; the wait ends once the request has finished
		// and replaced "Connecting...".
		press('*');
		waitUntil(new Condition() {
			public boolean holds() {
				return midlet.scorecardScreen.isShown() && !"Connecting...".equals(midlet.scorecardScreen.message);
			}
		});
	}

	private void back(int state) throws Exception {
		press('#');
		waitForState(state);
		// Leaving the scorecard must also reset the menu's sub-state.
		assertEquals(0, midlet.menuScreen.subState);
	}

	@Test
	public void globalScorecardListsTheServersScoresOrSaysItCannotConnect() throws Exception {
		openMenu();
		press(-2, 4);
		openGlobalScorecard();
		assertEquals("Unable to connect to the server", midlet.scorecardScreen.message);
		back(2);
		startServer();
		HttpURLConnection post = (HttpURLConnection) new URL(SERVER).openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		OutputStream out = post.getOutputStream();
		out.write("500 Zed".getBytes("UTF-8"));
		out.close();
		assertEquals(200, post.getResponseCode());
		openGlobalScorecard();
		assertEquals("500 Zed", midlet.scorecardScreen.rows.elementAt(0));
		back(2);
	}

	@Test
	public void aNamedScoreIsSubmittedListedAndKeptOnTopScore() throws Exception {
		startServer();
		openMenu();
		startFight();
		punchUntil(60);
		// A lost game with one landed punch leaves a total of 60 to submit.
		loseToScorecard();
		press('#');
		waitForState(13);
		press('*');
		drainEvents();
		assertSame(midlet.nameEntry, midlet.display.getCurrent());
		Command ok = new Command("OK", Command.OK, 1);
		// OK on an empty box must leave the name entry showing.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(ok, midlet.nameEntry);
		drainEvents();
		assertSame(midlet.nameEntry, midlet.display.getCurrent());
		midlet.nameEntry.setString("Ace");
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(ok, midlet.nameEntry);
		waitUntil(new Condition() {
			public boolean holds() {
				return midlet.scorecardScreen.isShown() && midlet.scorecardScreen.message == null;
			}
		});
		// The server answers one newline-ended line per score.
		assertEquals("60 Ace\n", serverList());
		assertEquals("60 Ace", midlet.scorecardScreen.rows.elementAt(0));
		back(2);
		// Going on from the scorecard records the score in the first top score slot.
		assertEquals(60, midlet.menuScreen.topScores[0]);
		assertEquals("Ace", midlet.menuScreen.topScoreNames[0]);
		assertTrue(midlet.nameEntry.getString().length() == 0);
	}
}
