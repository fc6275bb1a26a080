import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws text in one MIDP font and one colour; the Graphics colour is left as it was.
public final class GameFont {
	private Font font;
	private int color;

	public GameFont(int size, int color) {
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
		this.color = color;
	}

	public final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
		int previousColor = graphics.getColor();
		graphics.setFont(this.font);
		graphics.setColor(this.color);
		graphics.drawString(text, x, y, anchor);
		graphics.setColor(previousColor);
	}
}
