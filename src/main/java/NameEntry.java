/*
 * Collects the player's name in a text box of at most 12 characters and, on OK, switches the
 * scorecard screen to submit mode and shows it. The scorecard screen reads playerName when it
 * posts the score, and reset clears both the stored name and the box.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class NameEntry extends TextBox implements CommandListener {
	private Wushu_N60 midlet;
	String playerName = "";

	public NameEntry(Wushu_N60 midlet) {
		super("Your name", "", 12, TextField.ANY);
		this.midlet = midlet;
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	final void reset() {
		playerName = "";
		setString("");
	}

	// OK with a name submits it with the finished game's total; with none the entry stays open.
	public final void commandAction(Command command, Displayable displayable) {
		// Trimming makes a name of only spaces count as empty, so it is not submitted.
		String name = getString().trim();
		if (name.length() > 0) {
			playerName = name;
			midlet.scorecardScreen.mode = 0;
			midlet.display.setCurrent(midlet.scorecardScreen);
		}
	}
}
