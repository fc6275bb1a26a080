/*
 * Shows the global score list fetched over HTTP from the URL in the Score-Server-URL application
 * property. Each time the screen becomes visible, showNotify clears the rows and starts a
 * background thread. That thread's run method posts "score name" first when mode is 0, then reads
 * the whole answer, splits it into lines and sets message, which paint shows above the rows. mode
 * also picks the soft key label and where # leads.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The global scorecard from the score server: mode 1 fetches it, mode 0 first sends the name and score.
public final class ScorecardScreen extends Canvas implements Runnable {
	private Wushu_N60 midlet;
	/**
	 * 1 only fetches the list; 0 posts the total and the entered name first. It must be set before
	 * the screen is shown, since showNotify starts the request.
	 */
	int mode;
	// Rows of "score name", highest first, as the server answers them
	Vector rows = new Vector();
	String message;

	public ScorecardScreen(Wushu_N60 midlet) {
		this.midlet = midlet;
	}

	protected final void showNotify() {
		rows.removeAllElements();
		message = "Connecting...";
		new Thread(this).start();
	}

	public final void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server-URL"));
			if (mode == 0) {
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				// The body is the game total, a space, then the name, for example "60 Ace", the
				// same form as each row of the answer.
				out.write(new StringBuffer().append(midlet.fightCanvas.totalScore).append(' ').append(midlet.nameEntry.playerName).toString().getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new Exception();
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			// Splits on newlines and skips empty lines: "60 Ace\n" gives one row, as the last
			// newline leaves start equal to the length.
			for (int start = 0, end; start < text.length(); start = end + 1) {
				end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				if (end > start) {
					rows.addElement(text.substring(start, end));
				}
			}
			message = rows.isEmpty() ? "No scores yet" : null;
		} catch (Exception e) {
			// Any failure, a status other than 200 included, ends here with no rows listed.
			message = "Unable to connect to the server";
		} finally {
			try {
				connection.close();
			} catch (Exception e) {
			}
		}
		repaint();
	}

	protected final void paint(Graphics graphics) {
		GameScreen menu = midlet.menuScreen;
		int width = midlet.screenWidth;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, width, midlet.screenHeight);
		graphics.drawImage(menu.menuBackground, width / 2, 0, 17);
		midlet.smallFont.drawString(graphics, "Global Scorecard", width / 2, menu.menuTop, 17);
		if (message != null) {
			midlet.smallFont.drawString(graphics, message, width / 2, menu.menuTop + 30, 17);
		}
		// As many rows as fit above the soft key line, 24 pixels apart
		for (int index = 0; index < rows.size() && menu.menuTop + ((index + 2) * 24) < menu.screenHeight - menu.softKeyOffset; index++) {
			String row = (String) rows.elementAt(index);
			// A row is split at its first space: "500 Zed" shows rank 1 on the left, Zed beside it
			// and 500 at the right edge.
			int space = row.indexOf(' ');
			int y = menu.menuTop + ((index + 1) * 24);
			midlet.smallFont.drawString(graphics, String.valueOf(index + 1), 20, y, 20);
			midlet.smallFont.drawString(graphics, row.substring(space + 1), 45, y, 20);
			midlet.smallFont.drawString(graphics, row.substring(0, space), width - 20, y, 24);
		}
		midlet.smallFont.drawString(graphics, mode == 1 ? "(#)Back" : "(#)OK", width - menu.softKeyMargin, menu.screenHeight - menu.softKeyOffset, 24);
	}

	// Back returns to the main menu; after a submission OK goes on to state 16, which records the score.
	protected final void keyPressed(int keyCode) {
		if (keyCode == -7 || keyCode == '#') {
			Wushu_N60.state = mode == 1 ? 2 : 16;
			midlet.menuScreen.subState = 0;
			midlet.display.setCurrent(midlet.menuScreen);
		}
	}
}
